/*
 * Builds its clickable entries once in onCreate and loads the page data a single time, while the
 * user header is redrawn on every onResume so changes made on pages opened from here show on
 * return. Entries reach other pages in three ways: autoOfApp with a level and a target, openRoute,
 * which sends logged-out users to login when needLogin is set, or a direct activity start. The
 * server data fills the grid adapter and a list that the list adapter wraps by reference.
 */
package com.mitemex.hangzhoubanshi.pages.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MineBean
import com.mitemex.hangzhoubanshi.domain.bean.MineDetailsBean
import com.mitemex.hangzhoubanshi.home.activity.EditApplicationActivity
import com.mitemex.hangzhoubanshi.home.activity.MineAppointmentActivity
import com.mitemex.hangzhoubanshi.home.adapter.MineDoigSomeAdapter
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.mine.activity.MineCollectActivity
import com.mitemex.hangzhoubanshi.mine.activity.MineDownloadActivity
import com.mitemex.hangzhoubanshi.mine.activity.MyEvidenceActivity
import com.mitemex.hangzhoubanshi.mine.adapter.HomeTopAppAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.elderly.ChangeElderlyActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.views.MyListView

/**
 * “我的”页面：首页左上角头像进入（从左侧滑入），设置密码成功后也会打开。
 * 头部显示当前用户。证照、收藏、下载按 autoOfApp 的级别放行（"2" 需登录，"3" 需实名）；
 * 个人信息、办件、地址、设置走路由（banshi://...），前三项需先登录。
 * 快捷入口和“我在办”由服务端的页面数据（getMinePage）填充，证照服务存入 App.mineEvic；
 * 我的应用、帮助中心、模式切换在列表下方。
 */
class MineActivity : BaseActivity() {

    /**
     * Filled from the page data's applicationList; its items supply the jumpUrl used on tap.
     */
    private val appAdapter = HomeTopAppAdapter()
    /**
     * The same instance is handed to doingAdapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private val doingList = ArrayList<MineDetailsBean>()
    private lateinit var doingAdapter: MineDoigSomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.mine_header).setOnClickListener {
            openRoute(ActivitySchemeManager.ACTIVITY_USER_INFO, true)
        }
        findViewById<View>(R.id.mine_evidence).setOnClickListener {
            autoOfApp("3", MyEvidenceActivity::class.java)
        }
        findViewById<View>(R.id.mine_task).setOnClickListener {
            openRoute(ActivitySchemeManager.ACTIVITY_MINE_TASK, true)
        }
        findViewById<View>(R.id.mine_appointment).setOnClickListener {
            autoOfApp("2", MineAppointmentActivity::class.java)
        }
        findViewById<View>(R.id.mine_collect).setOnClickListener {
            autoOfApp("3", MineCollectActivity::class.java)
        }
        findViewById<View>(R.id.mine_download).setOnClickListener {
            autoOfApp("3", MineDownloadActivity::class.java)
        }
        findViewById<View>(R.id.mine_address).setOnClickListener {
            openRoute(ActivitySchemeManager.ACTIVITY_ADDRESS_LIST, true)
        }
        findViewById<View>(R.id.mine_setting).setOnClickListener {
            openRoute(ActivitySchemeManager.ACTIVITY_SETTING, false)
        }
        findViewById<View>(R.id.mine_my_apps).setOnClickListener {
            EditApplicationActivity.show(this)
        }
        findViewById<View>(R.id.mine_help).setOnClickListener {
            openRoute(ActivitySchemeManager.ACTIVITY_HELP, false)
        }
        findViewById<View>(R.id.mine_mode).setOnClickListener {
            startActivity(Intent(this, ChangeElderlyActivity::class.java))
        }
        val apps = findViewById<RecyclerView>(R.id.mine_apps)
        // Four app icons per row.
        apps.layoutManager = GridLayoutManager(this, 4)
        apps.adapter = appAdapter
        // Each tap passes the tapped item's jumpUrl to autoOfApp at level "3".
        appAdapter.setOnItemClickListener { _, _, position ->
            autoOfApp("3", appAdapter.data[position].jumpUrl)
        }
        doingAdapter = MineDoigSomeAdapter(doingList, this)
        findViewById<MyListView>(R.id.mine_doing).adapter = doingAdapter
        // Not repeated in onResume, so the shortcut and in-progress data stay as first loaded
        // while the activity lives.
        loadPage()
    }

    private fun loadPage() {
        ApiTrueClient.getInstance().service.getMinePage(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<MineBean>(this) {
                override fun success(data: MineBean?) {
                    // A null body leaves the current content untouched.
                    if (data == null) return
                    App.getInstance().mineEvic = data.evidence
                    // A null application list empties the grid rather than keeping old items.
                    appAdapter.replaceData(data.applicationList ?: ArrayList())
                    doingList.clear()
                    data.doingList?.let { doingList.addAll(it) }
                    doingAdapter.notifyDataSetChanged()
                }

                // Failures are ignored; the lists keep their previous content, which is empty on
                // first load.
                override fun failure(apiError: ApiError) {
                }
            })
    }

    private fun openRoute(url: String, needLogin: Boolean) {
        // With needLogin false, as for settings and help, the route opens even when logged out.
        if (needLogin && !App.getInstance().isLogin) {
            NewLoginActivity.showLogin(this)
            return
        }
        Routers.open(this, url)
        pageStartAnim()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, so logging in or editing the profile elsewhere updates the header.
        showUser()
    }

    private fun showUser() {
        val name = findViewById<TextView>(R.id.mine_name)
        val avatar = findViewById<ImageView>(R.id.mine_avatar)
        val user = App.getInstance().userInfo
        if (App.getInstance().isLogin && user != null) {
            // Shows custName, or the mobile number when the name is null or empty.
            name.text = if (!user.custName.isNullOrEmpty()) user.custName else user.mobile
            // With no headPic, the avatar keeps whatever it showed before.
            if (!user.headPic.isNullOrEmpty()) avatar.loadView(user.headPic!!)
        } else {
            // When logged out or without userInfo, the header shows the login prompt and the
            // default image.
            name.text = "登录/注册"
            avatar.setImageResource(R.mipmap.item_background_img)
        }
    }

    override fun finish() {
        // The transition is set after super.finish so it applies to this closing activity.
        super.finish()
        // 与进入时的左侧滑入相对，向左滑出
        overridePendingTransition(R.anim.no_slide, R.anim.out_to_left_fast)
    }
}
