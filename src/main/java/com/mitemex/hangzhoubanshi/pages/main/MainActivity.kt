/*
 * Hosts four fragments in one container, creating each on first selection under the tag "tab" plus
 * its index and afterwards only hiding and showing them, so each keeps its state. Tab changes come
 * from the bottom views' clicks and from LiveEventBus events posted elsewhere, and the chosen
 * index survives recreation through the saved instance state. onCreate starts separate network
 * requests whose results go to observer classes built with this activity, and it runs the home
 * dialog request only from the version check's callback. The RxBus login subscription made in
 * onCreate is released in onDestroy.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import com.mitemex.hangzhoubanshi.pages.cityeye.NewLifeFragment
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.home.InterestPointAPI
import com.mitemex.hangzhoubanshi.pages.home.InterestPointBean
import com.mitemex.hangzhoubanshi.pages.work.WorkFragment
import com.mitemex.hangzhoubanshi.service.fragments.NewWorkFragment
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

/**
 * 主页：首页、服务、办事、城市眼四个标签页，底部标签栏切换。
 * 启动时检查版本（无需更新时显示首页弹窗）、加载区域、刷新用户信息，处理外部链接，首次启动显示操作指引。
 */
class MainActivity : BaseActivity() {

    /**
     * These indexes match both the order of tabViews and the fragment tag suffix, so all three
     * must stay in step.
     */
    companion object {
        const val TAB_HOME = 0
        const val TAB_SERVICE = 1
        const val TAB_WORK = 2
        const val TAB_CITY_EYE = 3

        fun show(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // If an instance already sits in the task, the activities above it are finished and
            // that instance receives the intent instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    private lateinit var tabViews: List<TextView>
    /**
     * -1 means nothing is shown yet, so the first selectTab never returns early and finds no
     * fragment to hide.
     */
    private var currentTab = -1

    private val rxBus = RxBusUtils()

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
        // After recreation the restored fragment is found by its tag and shown instead of being
        // added a second time.
        selectTab(savedInstanceState?.getInt("currentTab", TAB_HOME) ?: TAB_HOME)

        initTabEvent()

        // The home dialog request runs from the version check's callback, not in parallel with it.
        UpdateAppUtils.getMaxVersion(this) { getADDialogData() }
        loadArea()
        if (SPUtils.getString("token").isNotEmpty()) updateUserInfo()
        // 登录、更换头像后（LoginEvent(true)）重新获取用户信息，首页头像与“我的”随之更新
        rxBus.registerRxBus(LoginEvent::class.java) { if (it.success) updateUserInfo() }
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
        LiveEventBus.get<String>(HomeFragment.EVENT_INTEREST).observe(this) { loadInterestPoint() }
    }

    /**
     * 切换标签页
     */
    private fun selectTab(index: Int) {
        if (index == currentTab) return
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag("tab$currentTab")?.let { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("tab$index")
        // Hiding instead of removing keeps each fragment and its state alive; for example, going
        // home, then work, then home shows the existing tab0 again.
        if (shown == null) transaction.add(R.id.main_container, newTab(index), "tab$index") else transaction.show(shown)
        // Commits synchronously so a following selectTab sees the added fragment by its tag and
        // does not add a second one.
        transaction.commitNow()
        currentTab = index
    }

    /**
     * Any index other than 1 to 3 falls back to HomeFragment.
     */
    private fun newTab(index: Int): Fragment = when (index) {
        TAB_SERVICE -> NewWorkFragment()
        TAB_WORK -> WorkFragment()
        TAB_CITY_EYE -> NewLifeFragment()
        else -> HomeFragment()
    }

    /**
     * 首页弹窗（无需更新版本时）
     */
    private fun getADDialogData() {
        // 弹窗每次启动只出一次：关闭后 App.isAdvert 为 "1"
        if (App.instance.isAdvert == "1") return
        ApiTrueClient.getInstance().service.getHomeDialog()
            .compose(NetworkScheduler.compose())
            .subscribe(MainActivityGetADDialogData(this))
    }

    /**
     * 区域列表
     */
    private fun loadArea() {
        // Like the other requests here, the result is handled by a separate observer built with
        // this activity.
        ApiTrueClient.getInstance().createService(AreaServiceAPI::class.java).gainAreaStreet()
            .compose(NetworkScheduler.compose())
            .subscribe(MainActivityLoadArea(this))
    }

    /**
     * 已登录时刷新用户信息
     */
    private fun updateUserInfo() {
        ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(MainActivityUpdateUserInfo(this))
    }

    override fun onDestroy() {
        // Releases the subscription registered in onCreate.
        rxBus.unregisterRxBus()
        super.onDestroy()
    }

    /**
     * 兴趣点：未选择过时弹出选择框
     */
    private fun loadInterestPoint() {
        // Once this flag is true, the interest list is never requested again.
        if (SPUtils.getBoolean(CommonUtil.KEY_JUMP_INTEREST, false)) return
        ApiTrueClient.getInstance().createService(InterestPointAPI::class.java).initInterestPointList()
            ?.compose(NetworkScheduler.compose())
            ?.subscribe(MainActivityInterestPoint(this))
    }

    /**
     * Only the ids of the chosen beans are sent, as the tagIds list.
     */
    fun saveUserInterestPoint(datas: List<InterestPointBean>) {
        ApiTrueClient.getInstance().createService(InterestPointAPI::class.java)
            .saveInterestPoint(ApiRequest.getRequestBody(mapOf("tagIds" to datas.map { it.id })))
            .compose(NetworkScheduler.compose())
            .subscribe(MainActivitySaveUserInterestPoint(this))
    }

    /**
     * 外部链接打开应用时跳转到链接指定的页面
     */
    private fun toWhere() {
        if (App.instance.b == "1") {
            val url = App.instance.url
            // Cleared before opening so the same link is not routed again when onCreate runs
            // another time.
            App.instance.b = "0"
            Routers.open(this, url, MainActivityToWhere(url, this))
        }
    }

    /**
     * 推送消息已在首页打开详情：通知各页面刷新消息红点
     */
    fun writeReadMessage() {
        // The empty payload carries nothing; observers react to the event itself.
        LiveEventBus.get<String>("refresh_red_point").post("")
    }
}
