/*
 * Shows a configurable template page. On start it reads a template id and an app id from the
 * intent, takes the stored location and posts it with the template id to fetch stage
 * configuration. updateData filters that configuration into HomeItemBean rows for the list
 * adapter. Pull-to-refresh reloads the same way after a one-second delay, and load-more is
 * disabled. The favorite icon is driven by isMyFavorite, which is refreshed on each onResume for
 * logged-in users and flipped by addCollect and deleteCollect.
 */
package com.mitemex.hangzhoubanshi.pages.model

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AppModelData
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.model.adapter.ApplicationModelAdapter
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.share.ShareAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DialogUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader
import com.mitemex.hangzhoubanshi.tool.views.WhiteRefreshFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class NewApplicationModelActivity : BlackBaseActivity() {

    /**
     * Set once in initWindow; an empty value closes the page before any listener or request is set
     * up.
     */
    private var templetId: String = ""
    private var appid: String = ""
    private var latitude: String? = null
    private var longitude: String? = null
    private lateinit var rcvAdapter: ApplicationModelAdapter
    /**
     * Holds the favorite state as a string: "1" after a successful add, "0" after a delete or a
     * null status, otherwise whatever number the status call returned.
     */
    var isMyFavorite = "0"

    override fun getLayoutId(): Int =R.layout.activity_new_application_model

    override fun initWindow() {
        // The non-null assertions throw if either extra is absent; only an empty templetId is
        // handled gracefully below.
        templetId = intent.getStringExtra("templetId")!!
        appid = intent.getStringExtra("appid")!!
        if (templetId.isEmpty()) {
            finish()
            pageFinishAnim()
            return
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            pageFinishAnim()
        }
      // Auto load-more is enabled but immediately marked as having no more data, so the footer
      // never fetches anything.
      findViewById<SmartRefreshLayout>(R.id.srl_app_model).autoLoadMore()
        findViewById<SmartRefreshLayout>(R.id.srl_app_model)
            .setRefreshHeader(MyRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.srl_app_model)
            .setRefreshFooter(WhiteRefreshFooter(this))
        findViewById<SmartRefreshLayout>(R.id.srl_app_model).setNoMoreData(true)
        // Even if a pull-up does fire, the listener re-marks no more data and ends loading without
        // a request.
        findViewById<SmartRefreshLayout>(R.id.srl_app_model).setOnLoadMoreListener { p ->
            //禁止触发上拉
            p.setNoMoreData(true)
            p.finishLoadMore()
        }
        /** 未收藏则收藏，已收藏则取消；未登录时跳转登录 */
        findViewById<ImageView>(R.id.im_collect).setOnClickListener {
            // Only an exact "0" adds a favorite; any other value, including "1", sends a delete.
            // Logged-out users are sent to login instead, and onResume re-checks the status when
            // they return.
            if (App.instance.isLogin()) {
                if (isMyFavorite == "0") {
                     addCollect(appid)
                }else{
                    deleteCollect(appid)
                }

            }else{
                NewLoginActivity.showLogin(this)
            }
        }


        // The reload runs 1000 ms after the pull, posted on the layout. finishRefresh is called
        // right after the request is started, not when its response arrives.
        findViewById<SmartRefreshLayout>(R.id.srl_app_model).setOnRefreshListener { refreshLayout ->
            refreshLayout.layout.postDelayed({
                 getLocation()
                refreshLayout.finishRefresh()
                refreshLayout.setNoMoreData(true)
            }, 1000)
        }
        findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(this)
        rcvAdapter = ApplicationModelAdapter(ArrayList())
        rcvAdapter.initRouterListener(object : ApplicationModelAdapter.OnRouterClick{
            override fun onRouter(url: String) {
                if (url.startsWith("banshi://")) {
                    Routers.open(this@NewApplicationModelActivity,url,object : RouterCallback{
                        override fun notFound(context: Context, uri: Uri) {
                            // The router callback only reacts to an unknown path, with a toast;
                            // the other hooks do nothing.
                            ToastTool.showToastInfo(context,"未找到路径")
                        }

                        override fun afterOpen(context: Context, uri: Uri) {
                        }

                        override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
                            return false
                        }

                        override fun error(context: Context, uri: Uri, e: Throwable) {
                        }

                    })
                }else if (url.startsWith("app:hzbanshi")) {
                    this@NewApplicationModelActivity.openNativeApp(url)
                } else{
                    JumpUtils.jumpTo(this@NewApplicationModelActivity, url)
                }
            }

        })

        findViewById<RecyclerView>(R.id.rcv).adapter = rcvAdapter
        // The first data load starts here, after the adapter is attached, so updateData always has
        // a list to fill.
        getLocation()

        initShare()
    }

    private fun initShare() {
        // Passes the app id, the share icon view and this activity to ShareAPI; the click listener
        // below then opens the share dialog.
        ShareAPI.getShareConfigFromServer(
            appid,
            "2",
            findViewById<ImageView>(R.id.im_share),
            this
        )

        findViewById<ImageView>(R.id.im_share)
            .setOnClickListener { ShareAPI.showShareDialog(this) }
    }

    override fun onResume() {
        // Runs on every resume, not only on first start, so the icon reflects changes made on
        // other pages or after logging in.
        if (App.instance.isLogin()) {
            isCollectApplication(appid)
        }
        super.onResume()
    }

    private fun isCollectApplication(applicationId :String) {
        val map = HashMap<String, String?>()
        map["applicationId"] = applicationId

        ApiTrueClient.instance.service.isMyFavoriteApp(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Int>(this) {
                override fun success(data: Int?) {
                    // This success handler is the only place in this code that sets the collect
                    // icon to visible.
                    findViewById<ImageView>(R.id.im_collect).visibility = View.VISIBLE
                    // A null result is treated as not collected, matching the icon and the click
                    // handler.
                    isMyFavorite = data?.toString() ?: "0"

                    // Only "1" shows the collecting image. For example, data 0 or null gives "0"
                    // and the plain icon, and any other number also gets the plain icon.
                    findViewById<ImageView>(R.id.im_collect).setImageDrawable( if (isMyFavorite == "1") {
                    resources.getDrawable(R.mipmap.collecting)
                    } else {
                    resources.getDrawable(R.mipmap.my_service_collection)
                })

                }
                // A failed status check changes nothing, so the icon and isMyFavorite keep their
                // earlier values.
                override fun failure(apiError: ApiError) {
                }
            })
    }
    private fun addCollect(deptId: String) {
        val map = HashMap<String, String?>()
        map["applicationId"] = deptId

        ApiTrueClient.instance.service.addCollect(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    // State and icon are updated only after the server confirms; a failed add
                    // leaves both untouched.
                    isMyFavorite = "1"
                    findViewById<ImageView>(R.id.im_collect).setImageDrawable(resources.getDrawable(R.mipmap.collecting))
                    DialogUtils.showDialogWithCollect(context!!)
                }
                override fun failure(apiError: ApiError) {

                }
            })
    }
    private fun deleteCollect(s :String) {
        val map = HashMap<String, String?>()
        map["applicationId"] = s

        ApiTrueClient.instance.service.deleteCollect(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    // Resets to "0" so the next click on the icon adds the favorite again.
                    isMyFavorite = "0"
                    ToastTool.showToastInfo(this@NewApplicationModelActivity,"取消收藏")
                    findViewById<ImageView>(R.id.im_collect).setImageDrawable( resources.getDrawable(R.mipmap.my_service_collection) )
                }
                override fun failure(apiError: ApiError) {

                }
            })
    }

    /**
     * 加载模板详情数据，带上已保存的经纬度
     */
    private fun loadData(templetId:String?) {
        // The location-succeeded flag is set when either coordinate is present. It is never
        // cleared here, so a later load without a location leaves it as it was.
        if (longitude != null || latitude != null) {
            CommonUtil.setLocationSucceed(true)
        }

        val map = HashMap<String, String?>()
        map["templetId"] = templetId
        // Missing coordinates are sent as empty strings rather than omitted, so the request always
        // carries both keys.
        map["longitude"] = longitude ?: ""
        map["latitude"] = latitude ?: ""

        ApiTrueClient.instance.service.getNewConfigDetail(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<AppModelData>(this) {
                override fun success(data: AppModelData?) {
                    // A successful response with a null body is ignored, and the current list
                    // stays.
                    if (data != null) {
                        updateData(data)
                    }
                }
                // Any failure shows the server message and closes the page, even when it follows a
                // pull-to-refresh.
                override fun failure(apiError: ApiError) {
                    ToastTool.showToastInfo(this@NewApplicationModelActivity, apiError.errMsg)
                    finish()
                }
            })
    }

    fun updateData(appModelData: AppModelData) {
        // Returning here also skips the title and the FAQ button, and the previously shown rows
        // stay in the adapter.
        if (appModelData.stageList.isNullOrEmpty()) { //说明后台没有设置 直接不显示
            return
        }

        val newList = ArrayList<HomeItemBean>()

        for ( bean in appModelData.stageList!!) {
            // Each category is kept only if its own payload is present; for example, an
            // articleStage with an empty articleList is dropped. Unknown category names are
            // silently skipped.
            when(bean.categoryName) {
                "bannerStageAD" -> {  //多个图片数组轮播
                    if (!bean.bannerList.isNullOrEmpty()) {
                        newList.add(HomeItemBean.initNewApplicationModel(bean))
                    }
                }
                "buttonStage" -> {  //多个按钮的横向滑动按钮
                    if (bean.stageCategory != null) {
                        newList.add(HomeItemBean.initNewApplicationModel(bean))
                    }
                }
                "articleStage" -> {  //新闻文章通知列表
                    if (!bean.articleList.isNullOrEmpty()) {
                        newList.add(HomeItemBean.initNewApplicationModel(bean))
                    }
                }
                "","nineBlocksStage","appListStage","crossStage","themeStage"-> { //多类型集合数组 此类型可管理 卡片滑动展示中的子集合
                    if (bean.childStageList != null) {
                        newList.add(HomeItemBean.initNewApplicationModel(bean))
                    }
                }
                "caseAddrStage" -> {  //地址,返回的是地址和距离
                    if (bean.extraData != null) {
                        newList.add(HomeItemBean.initNewApplicationModel(bean))
                    }
                }
            }
        }


        findViewById<TextView>(R.id.tv_title).text = appModelData.templetName
        /** 是否显示常见问题按钮 */
        if (appModelData.hasBtn == 1) {
            val stage = HomeItemBean()
            stage.categoryName = "buttonStage"
            stage.displayName = appModelData.btnContJson?.content ?: "常见问题"
            stage.remark = appModelData.btnContJson?.redirectUrl ?: ""
            newList.add(stage)
        }

        // The adapter's own list is replaced in place and fully redrawn, so a refresh never
        // duplicates rows.
        rcvAdapter.data.clear()
        rcvAdapter.data.addAll(newList)
        rcvAdapter.notifyDataSetChanged()
    }

    private fun getLocation() {
        // Index 0 of the stored location is used as latitude and index 1 as longitude; both may be
        // null and are defaulted in loadData.
        val location = SPUtils.getLocation()

        latitude = location[0]
        longitude = location[1]
        loadData(templetId)
    }

    override fun onDestroy() {
        // The template statistic is ended after the base class has finished its own teardown.
        super.onDestroy()
        //模板详情的引流
        StatisticAPI.endTemplate()
    }
}
