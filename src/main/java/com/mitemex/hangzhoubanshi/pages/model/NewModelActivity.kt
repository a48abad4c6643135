/*
 * Shows one template's stages as a list and lets a logged-in user add or remove the application as
 * a favorite. initWindow reads templetId and appid from the intent, wires the refresh layout, the
 * list and the favorite and share icons, then calls getLocation. getLocation stores the saved
 * coordinates and calls loadData, which posts them with the id and hands a non-null result to
 * updateData to fill the adapter. The favorite state lives in isMyFavorite. It is fetched from the
 * server at setup and on each resume while logged in, and it is flipped by the add and delete
 * success callbacks.
 */
package com.mitemex.hangzhoubanshi.pages.model

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.model.adapter.NewModelAdapter
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.share.ShareAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.DialogUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader
import com.mitemex.hangzhoubanshi.tool.views.WhiteRefreshFooter
import kotlinx.android.synthetic.main.activity_new_application_model.*

/**
 * 新的应用模版
 */
class NewModelActivity : BlackBaseActivity() {
    // Set from SPUtils.getLocation in getLocation; a null value is sent to the server as an empty
    // string.
    private var latitude: String? = null
    private var longitude: String? = null
    private lateinit var rcvAdapter: NewModelAdapter
    private var templetId = ""
    private var appid = ""
    // Favorite status as text. It is set from the isMyFavoriteApp result and to "1" or "0" by the
    // add and delete success callbacks.
    var isMyFavorite = "0"


    override fun getLayoutId(): Int {
        return R.layout.activity_new_application_model
    }


    override fun initWindow() {
        // The !! throws if either extra is absent, before the empty check below, so callers must
        // always pass both extras.
        templetId = intent.getStringExtra("templetId")!!
        appid = intent.getStringExtra("appid")!!
        StatisticAPI.saveTab(6)
        // Returning here skips all setup, so no request is ever made with an empty id.
        if (templetId.isEmpty()) {
            finish()
            return
        }
        iv_back.setOnClickListener {
            finish()
            BaseActivity.pageFinishAnim(this)
        }
        // Load-more is effectively off: no-more-data is set up front, and the listener below only
        // sets it again and ends the load, so the list is a single page.
        srl_app_model.autoLoadMore()
        srl_app_model.setRefreshHeader(MyRefreshHeader(this))
        srl_app_model.setRefreshFooter(WhiteRefreshFooter(this))
        srl_app_model.setNoMoreData(true)
        srl_app_model.setOnLoadMoreListener { refreshlayout ->
            refreshlayout.setNoMoreData(true)
            refreshlayout.finishLoadMore()
        }
        // The collect icon is only made visible in this request's success callback.
        if (App.instance.isLogin()) {
            isCollectApplication(appid)
        }
        //收藏
        im_collect.setOnClickListener {
            if (App.instance.isLogin()) {
                // "0" means not favorited, also when the status call returns no data. Any other
                // value takes the delete path.
                if (isMyFavorite == "0") {
                    addCollect(appid)
                } else {
                    deleteCollect(appid)
                }
            } else {
                // After the user comes back from login, onResume runs again and fetches the
                // favorite status.
                NewLoginActivity.showLogin(this@NewModelActivity)
            }
        }
        srl_app_model.setOnRefreshListener { refreshLayout ->
            refreshLayout.layout.postDelayed({
                getLocation()
                refreshLayout.finishRefresh()
                refreshLayout.setNoMoreData(true)
            }, 1000)
        }

        rcv.layoutManager = LinearLayoutManager(this)
        // Starts empty; updateData later replaces the contents of this same list.
        rcvAdapter = NewModelAdapter(ArrayList())
        rcv.adapter = rcvAdapter
        getLocation()
        initShare()
    }

    override fun onResume() {
        StatisticAPI.saveTab(6)
        // Refetching on every resume keeps the icon in step with changes made elsewhere, such as
        // logging in on another screen.
        if (App.instance.isLogin()) {
            isCollectApplication(appid)
        }
        AuthUtils.handleOnResume(this@NewModelActivity)
        super.onResume()
    }

    private fun initShare() {
        ShareAPI.getShareConfigFromServer(templetId, "2", im_share, this)
        im_share.setOnClickListener {
            ShareAPI.showShareDialog(this)
        }
    }

    // The response is an Int: 1 becomes "1", and null data becomes "0". Failure is ignored, which
    // keeps the previous state and icon.
    private fun isCollectApplication(appid: String) {
        val hashMap = HashMap<String, String>()
        hashMap["applicationId"] = appid
        val jsonStr = ApiRequest.getRequestBody(hashMap)
        ApiTrueClient.getInstance().getService()
                .isMyFavoriteApp(jsonStr)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Int>(this) {
                    override fun success(data: Int?) {
                        im_collect.visibility = View.VISIBLE
                        isMyFavorite = data?.toString() ?: "0"
                        // Only "1" shows the filled icon; any other value shows the plain one,
                        // even though a tap would still take the delete path.
                        im_collect.setImageDrawable(if (isMyFavorite == "1") {
                            resources.getDrawable(R.mipmap.collecting)
                        } else {
                            resources.getDrawable(R.mipmap.my_service_collection)
                        })
                    }

                    override fun failure(apiError: ApiError) {
                    }
                })
    }

    // The deptId parameter carries the application id. Only on success is the state set to "1" and
    // the confirmation dialog shown. A failure changes nothing.
    private fun addCollect(deptId: String) {
        val hashMap = HashMap<String, String>()
        hashMap["applicationId"] = deptId
        val jsonStr = ApiRequest.getRequestBody(hashMap)
        ApiTrueClient.getInstance().getService()
                .addCollect(jsonStr)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        isMyFavorite = "1"
                        im_collect.setImageDrawable(resources.getDrawable(R.mipmap.collecting))
                        DialogUtils.showDialogWithCollect(context!!)
                    }

                    override fun failure(apiError: ApiError) {
                    }
                })
    }

    // This mirrors addCollect. On success the state goes back to "0" and a toast is shown. A
    // failure leaves the state as it was.
    private fun deleteCollect(s: String) {
        val hashMap = HashMap<String, String>()
        hashMap["applicationId"] = s
        val jsonStr = ApiRequest.getRequestBody(hashMap)
        ApiTrueClient.getInstance().getService()
                .deleteCollect(jsonStr)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        isMyFavorite = "0"
                        ToastTool.showToastInfo(this@NewModelActivity,"取消收藏")
                        im_collect.setImageDrawable(resources.getDrawable(R.mipmap.my_service_collection))
                    }

                    override fun failure(apiError: ApiError) {
                    }
                })
    }

    private fun loadData(templetId: String) {
        // Location counts as succeeded if either coordinate is non-null.
        if ((longitude != null) || (latitude != null)) {
            CommonUtil.setLocationSucceed(true)
        }

        val params = HashMap<String, String>()
        // The template id is sent under the "appId" key.
        params["appId"] = templetId
        params["longitude"] = longitude ?: ""
        params["latitude"] = latitude ?: ""
        val jsonStr = ApiRequest.getRequestBody(params)
        ApiTrueClient.getInstance().service.getTempletConfigDetail(jsonStr)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<NewServiceRightBean?>(this@NewModelActivity) {
                    override fun success(data: NewServiceRightBean?) {
                        // Null data leaves the title and list as they were.
                        if (data != null) {
                            updateData(data)
                        }
                    }

                    // Any error shows its message and closes the screen, including during a
                    // pull-to-refresh reload.
                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@NewModelActivity, apiError.errMsg)
                        finish()
                    }
                })
    }

    fun updateData(appModelData: NewServiceRightBean) {
        // An empty or null stageList returns before the title is set. For example, an empty list
        // leaves both the old title and the old rows in place.
        if (appModelData.stageList.isNullOrEmpty()) return
        val newReservation = appModelData.stageList
        tv_title.text = appModelData.applicationName
        if (newReservation.isNullOrEmpty()) return
        // The adapter's own list is cleared and refilled in place, then every row is redrawn.
        rcvAdapter.data.clear()
        rcvAdapter.data.addAll(newReservation)
        rcvAdapter.notifyDataSetChanged()
    }


    private fun getLocation() {
        val location = SPUtils.getLocation()
        // Index 0 is read as latitude and index 1 as longitude.
        latitude = location[0]
        longitude = location[1]
        loadData(templetId)
    }

    override fun onStop() {
        super.onStop()
        Log.i("1713", "NewModelActivity.onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("1713", "NewModelActivity.onDestroy")
        // Closes the template statistics session when the screen is destroyed.
        StatisticAPI.endTemplate()
    }
}
