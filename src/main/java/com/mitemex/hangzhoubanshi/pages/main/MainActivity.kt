package com.mitemex.hangzhoubanshi.pages.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.github.mzule.activityrouter.router.Routers
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 主页：首页、服务、办事、城市眼四个标签页，底部标签栏切换。
 * 启动时处理外部链接，首次启动显示操作指引。
 */
class MainActivity : com.mitemex.hangzhoubanshi.base.BaseActivity() {

    companion object {
        const val TAB_HOME = 0
        const val TAB_SERVICE = 1
        const val TAB_WORK = 2
        const val TAB_CITY_EYE = 3

        fun show(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private lateinit var tabViews: List<TextView>
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabViews = listOf(
            findViewById(R.id.main_tab_home),
            findViewById(R.id.main_tab_service),
            findViewById(R.id.main_tab_work),
            findViewById(R.id.main_tab_city_eye)
        )
        tabViews.forEachIndexed { index, view -> view.setOnClickListener { selectTab(index) } }
        selectTab(savedInstanceState?.getInt("currentTab", TAB_HOME) ?: TAB_HOME)

        initTabEvent()

        toWhere()
        if (SPUtils.getBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, true)) {
            OperationalGuidanceDialog(this).show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentTab", currentTab)
    }

    private fun initTabEvent() {
        LiveEventBus.get<Any>("click_all").observe(this) { selectTab(TAB_SERVICE) }
        LiveEventBus.get<Any>("click_work").observe(this) { selectTab(TAB_WORK) }
        LiveEventBus.get<Boolean>("home_news_bar_click").observe(this) { selectTab(TAB_CITY_EYE) }
    }

    /**
     * 切换标签页
     */
    private fun selectTab(index: Int) {
        if (index == currentTab) return
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        currentTab = index
    }

    /**
     * 外部链接打开应用时跳转到链接指定的页面
     */
    private fun toWhere() {
        if (App.instance.b == "1") {
            val url = App.instance.url
            App.instance.b = "0"
            Routers.open(this, url, MainActivityToWhere(url, this))
        }
    }

    /**
     * 推送消息已在首页打开详情：通知各页面刷新消息红点
     */
    fun writeReadMessage() {
        LiveEventBus.get<String>("refresh_red_point").post("")
    }
}
