/*
 * Hosts the elderly-mode home screen. onCreate adds ElderlyMainFragment once, then starts several
 * independent network loads, each handled by its own response object: the version check that leads
 * to the home dialog, the area list, and a user refresh when a token is stored. While the activity
 * lives, an interest-point event from HomeFragment and a LoginEvent on the RxBus trigger further
 * loads. The RxBus registration is released in onDestroy. A pending external link is routed last.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.github.mzule.activityrouter.router.Routers
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBusUtils
import com.mitemex.hangzhoubanshi.pages.area.AreaServiceAPI
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.home.InterestPointAPI
import com.mitemex.hangzhoubanshi.pages.home.InterestPointBean
import com.mitemex.hangzhoubanshi.pages.main.UpdateAppUtils
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

/**
 * 适老化主页：承载 ElderlyMainFragment。
 * 与标准主页相同：启动时检查版本（无需更新时显示首页弹窗）、加载区域、刷新用户信息、兴趣点选择，处理外部链接。
 */
class MainElderlyActivity : BaseActivity() {

    companion object {
        /**
         * CLEAR_TOP together with SINGLE_TOP reuses an existing instance on the back stack and
         * drops the activities above it, instead of stacking a second home page.
         */
        fun show(context: Context) {
            val intent = Intent(context, MainElderlyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the LoginEvent subscription that is registered in onCreate and released in onDestroy.
     */
    private val rxBus = RxBusUtils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_elderly)
        // After a configuration change or a restore, the fragment manager already holds the
        // fragment. Adding only when the container is empty avoids a duplicate, and commitNow
        // attaches the fragment before the rest of onCreate runs.
        if (supportFragmentManager.findFragmentById(R.id.elderly_main_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.elderly_main_container, ElderlyMainFragment())
                .commitNow()
        }

        // The observer is bound to this activity's lifecycle and ignores the posted string; the
        // post alone triggers the load.
        LiveEventBus.get<String>(HomeFragment.EVENT_INTEREST).observe(this) { loadInterestPoint() }

        // The home dialog is requested only from the callback handed to getMaxVersion.
        UpdateAppUtils.getMaxVersion(this) { getADDialogData() }
        loadArea()
        // An empty stored token means nobody is logged in, so no refresh is sent.
        if (SPUtils.getString("token").isNotEmpty()) updateUserInfo()
        // 登录、更换头像后（LoginEvent(true)）重新获取用户信息，首页头像与“我的”随之更新
        rxBus.registerRxBus(LoginEvent::class.java) { if (it.success) updateUserInfo() }
        toWhere()
    }

    /**
     * 首页弹窗（无需更新版本时）
     */
    private fun getADDialogData() {
        // 弹窗每次启动只出一次：关闭后 App.isAdvert 为 "1"
        if (App.instance.isAdvert == "1") return
        ApiTrueClient.getInstance().service.getHomeDialog()
            .compose(NetworkScheduler.compose())
            .subscribe(ADDialogDataResponse(this))
    }

    /**
     * 区域列表
     */
    private fun loadArea() {
        ApiTrueClient.getInstance().createService(AreaServiceAPI::class.java).gainAreaStreet()
            .compose(NetworkScheduler.compose())
            .subscribe(LoadAreaResponse(this))
    }

    /**
     * 已登录时刷新用户信息
     */
    private fun updateUserInfo() {
        ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(UpdateUserInfoResponse(this))
    }

    override fun onDestroy() {
        rxBus.unregisterRxBus()
        super.onDestroy()
    }

    /**
     * 兴趣点：未选择过时弹出选择框
     */
    private fun loadInterestPoint() {
        // Once KEY_JUMP_INTEREST is stored as true, the list is not requested again, however often
        // the event fires.
        if (SPUtils.getBoolean(CommonUtil.KEY_JUMP_INTEREST, false)) return
        // initInterestPointList may return null, and the safe calls then skip the request
        // entirely.
        ApiTrueClient.getInstance().createService(InterestPointAPI::class.java).initInterestPointList()
            ?.compose(NetworkScheduler.compose())
            ?.subscribe(InterestPointResponse(this))
    }

    /**
     * Only the ids of the chosen beans are sent, as {"tagIds": [...]}; an empty selection sends an
     * empty array.
     */
    fun saveUserInterestPoint(datas: List<InterestPointBean>) {
        ApiTrueClient.getInstance().createService(InterestPointAPI::class.java)
            .saveInterestPoint(ApiRequest.getRequestBody(mapOf("tagIds" to datas.map { it.id })))
            .compose(NetworkScheduler.compose())
            .subscribe(SaveInterestPointResponse(this))
    }

    /**
     * 外部链接打开应用时跳转到链接指定的页面
     */
    private fun toWhere() {
        // The url is read first, and the flag is set back to "0" before routing, so a later call
        // does not open the same link again.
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
        // The event carries an empty string, so it works only as a signal to the observers of this
        // key.
        LiveEventBus.get<String>("refresh_red_point").post("")
    }
}
