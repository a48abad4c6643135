/*
 * Shows the service sections for a chosen area in a list, plus an optional banner image. Each
 * onResume, and each non-empty choose_area value received from LiveEventBus, calls initData, which
 * requests the appArea page for that area. On success, upDateAppoint filters the returned sections
 * into dataList and refreshes the adapter. The adapter holds this same dataList instance, so the
 * list is changed in place rather than replaced. Error code 910002 switches to the no-data layout;
 * other errors are only logged.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.cityallservice

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.home.adapter.NewAreaServiceAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.cityservice.AreaServiceMapActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class CityAllServiceFragment : BaseFragment() {
    /**
     * Passed by reference to NewAreaServiceAdapter; upDateAppoint clears and refills it.
     */
    private val dataList: MutableList<HomeItemBean> = ArrayList()
    /**
     * Assigned in onViewCreated, which runs before onResume starts the first request.
     */
    private lateinit var rec: RecyclerView
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.activity_new_area_service, container, false)
    }

    /**
     * Empty: loading happens in onResume and on choose_area events instead.
     */
    override fun loadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rec = requireView().findViewById(R.id.rcv_area_service)
        val adapter = NewAreaServiceAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.rcv_area_service)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcv_area_service)
            .adapter = adapter
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; a null or
        // empty area id is ignored.
        LiveEventBus.get<String>("choose_area").observe(viewLifecycleOwner) { s ->
            if (!TextUtils.isEmpty(s) && s != null) {
                initData(s)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume with the id held in AreaServiceMapActivity.areaId, so the data
        // follows whatever value that field holds at that moment.
        initData(AreaServiceMapActivity.areaId)
    }

    private fun initData(areaId: String) {
        // Request parameters: channel, area, page code appArea, pageStatus 0 and isGziped 0,
        // turned into a body by ApiRequest.getRequestBody.
        val map = HashMap<String, String>()
        map["channelCode"] = "hzeg"
        map["areaId"] = areaId
        map["pageCode"] = "appArea"
        map["pageStatus"] = "0"
        map["isGziped"] = "0"
        ApiTrueClient.instance.service
            .getHomePageData(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<HomeItemBean>>(context) {
                override fun success(data: List<HomeItemBean>?) {
                    // The response can arrive after the view is gone; checking view first keeps
                    // requireView from throwing. Null data leaves the previous list and layout
                    // unchanged.
                    if (data != null && this@CityAllServiceFragment.view != null) {
                        upDateAppoint(data)
                        requireView().findViewById<RelativeLayout>(R.id.city_all_service_no_rl)
                            .visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.city_all_service_rl)
                            .visibility = View.VISIBLE
                    }
                }

                override fun failure(apiError: ApiError) {
                    if (this@CityAllServiceFragment.view == null) return
                    // Only errCode 910002 swaps to the no-data layout; any other error leaves the
                    // current layout and list as they were.
                    if (apiError.errCode == 910002) {
                        requireView().findViewById<RelativeLayout>(R.id.city_all_service_no_rl)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.city_all_service_rl)
                            .visibility = View.GONE
                    } else {
                        Log.d("NewAreaServiceActivity", "数据加载失败")
                    }
                }
            })
    }

    /**
     * Keeps only themeStage and deptStage sections with non-empty extraData, in response order,
     * and drops every other category. For example, a response of [themeStage with 2 items,
     * bannerStageAD, deptStage with 0 items] leaves dataList holding only the themeStage section.
     */
    private fun upDateAppoint(data: List<HomeItemBean>) {
        dataList.clear()
        // The banner is hidden first, so it reappears only if a bannerStageAD entry has a
        // non-empty first bannerUrl.
        requireView().findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
        for (bean in data) {
            when (bean.categoryName) {
                "themeStage" -> {
                    if (bean.extraData != null && !bean.extraData!!.isEmpty()) {
                        dataList.add(bean)
                    }
                }
                "deptStage" -> {
                    if (bean.extraData != null && !bean.extraData!!.isEmpty()) {
                        dataList.add(bean)
                    }
                }
                "bannerStageAD" -> {
                    if (bean.extraData != null && !bean.extraData!!.isEmpty()) {
                        // Only the first entry's bannerUrl is used; an empty URL leaves the banner
                        // hidden.
                        if (bean.extraData!![0].bannerUrl != "") {
                            requireView().findViewById<ImageView>(R.id.iv_banner).visibility =
                                View.VISIBLE
                            Glide.with(this).load(bean.extraData!![0].bannerUrl)
                                .placeholder(R.mipmap.item_background_img)
                                .into(requireView().findViewById(R.id.iv_banner))
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_banner).visibility =
                            View.GONE
                    }
                }
            }
        }
        // A full refresh, because the list was cleared and rebuilt; rec.adapter is the
        // NewAreaServiceAdapter set in onViewCreated.
        rec.adapter?.notifyDataSetChanged()
    }
}
