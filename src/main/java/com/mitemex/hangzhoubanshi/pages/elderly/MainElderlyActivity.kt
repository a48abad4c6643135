package com.mitemex.hangzhoubanshi.pages.elderly

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.github.mzule.activityrouter.router.Routers
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 适老化主页：承载 ElderlyMainFragment。
 * 启动时与标准主页相同地处理外部链接。
 */
class MainElderlyActivity : RxAppCompatActivity() {

    companion object {
        fun show(context: Context) {
            val intent = Intent(context, MainElderlyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_elderly)
        toWhere()
    }

    /**
     * 外部链接打开应用时跳转到链接指定的页面
     */
    private fun toWhere() {
        if (App.instance.b == "1") {
            val url = App.instance.url
            App.instance.b = "0"
            Routers.open(this, url, ToWhereCallback(url, this))
        }
    }

    /**
     * 推送消息已在首页打开详情：通知各页面刷新消息红点
     */
    fun writeReadMessage() {
        LiveEventBus.get<String>("refresh_red_point").post("")
    }
}
