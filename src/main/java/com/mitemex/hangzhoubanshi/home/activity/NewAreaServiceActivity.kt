/*
 * Loads the page sections for the user's stored area and shows them as a vertical list with an
 * optional banner image above. initWeight builds the RecyclerView around dataList; every onResume
 * records a statistic and calls initData, which posts the request and passes a non-null result to
 * upDateAppoint. upDateAppoint rebuilds dataList from scratch, choosing list sections and the
 * banner by category name, then tells the adapter to redraw.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.home.adapter.NewAreaServiceAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

import kotlinx.android.synthetic.main.activity_new_area_service.*

import java.util.HashMap

/**
 * 新区域服务页面
 */
class NewAreaServiceActivity : BlackBaseActivity() {

    private val dataList = mutableListOf<HomeItemBean>()
    private lateinit var rec: RecyclerView

    companion object {
        const val TAG = "NewAreaServiceActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_area_service
    }

    override fun initWindow() {
        initWeight()
    }

    /**
     * 初始化组件
     */
    private fun initWeight() {
        // Kept in a field so upDateAppoint can reach the adapter later.
        rec = rcv_area_service
        val adapter = NewAreaServiceAdapter(dataList)
        rcv_area_service.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { adapter, view, position ->

        }
        rcv_area_service.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        //统计
        StatisticAPI.saveTab(8)
        // Data is reloaded on every resume, not only on first creation.
        initData()
    }


    /**
     * 获取页面数据
     */
    private fun initData() {
        val hashMap = HashMap<String, String>()
        hashMap["channelCode"] = "hzeg"
        // The area comes from the value saved under user_areaId, so the content follows whatever
        // area is currently stored.
        val areaCode = SPUtils.getString("user_areaId")
        hashMap["areaId"] = areaCode
        hashMap["pageCode"] = "appArea"
        hashMap["pageStatus"] = "0"
        hashMap["isGziped"] = "0"

        ApiTrueClient.instance.service.getHomePageData(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<HomeItemBean>>(this) {
                override fun success(data: List<HomeItemBean>?) {
                    // A null list is ignored and the previous content stays on screen; failures
                    // are only logged.
                    data?.run {
                        upDateAppoint(this)
                    }
                }

                override fun failure(apiError: ApiError) {
                    Log.d(TAG, "数据加载失败")
                }
            })
    }

    /**
     * 更新界面
     */
    fun upDateAppoint(data: List<HomeItemBean>) {
        // Clearing the list and hiding the banner first means each response fully replaces the
        // earlier one, and the banner reappears only if this response supplies one.
        dataList.clear()
        iv_banner.visibility = View.GONE
        for (item in data) {
            when (item.categoryName) {
                "deptStage", "themeStage" -> {
                    // Sections are kept only with at least one extra entry: a deptStage with two
                    // entries stays, a themeStage with an empty list is dropped.
                    if (item.extraData != null && item.extraData!!.isNotEmpty()) {
                        dataList.add(item)
                    }
                }
                "bannerStageAD" -> {
                    if (item.extraData != null && item.extraData!!.isNotEmpty()) {
                        // Only the first extra entry's bannerUrl is used; an empty URL leaves the
                        // banner hidden.
                        if (item.extraData!![0].bannerUrl != "") {
                            iv_banner.visibility = View.VISIBLE
                            Glide.with(this).load(item.extraData!![0].bannerUrl)
                                .placeholder(R.mipmap.item_background_img)
                                .into(iv_banner)
                        }
                    } else {
                        iv_banner.visibility = View.GONE
                    }
                }
            }
        }
        // The adapter was constructed with dataList, so this refresh shows the rebuilt list.
        rec.adapter?.notifyDataSetChanged()
    }
}
