/*
 * Shows the work-page list of app affairs fetched from the server and opens search from the top
 * bar. onViewCreated configures the refresh layout, creates the empty adapter and only then
 * requests data; the response replaces the adapter's list through updateData. Pull to refresh
 * repeats the request after a one-second delay, while loading more is switched off for good.
 * Request failures are only logged, so the list keeps whatever it showed before.
 */
package com.mitemex.hangzhoubanshi.pages.work

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.model.adapter.NewModelAdapter
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.views.MyRefreshHeader
import com.mitemex.hangzhoubanshi.tool.views.WhiteRefreshFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WorkFragment:BaseFragment() {

    /**
     * Assigned in onViewCreated before the first request, which updateData relies on; touching it
     * earlier throws.
     */
    private lateinit var rcvAdapter:NewModelAdapter

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_work, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_app_model).setRefreshHeader(
            MyRefreshHeader(mContext!!)
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_app_model).setRefreshFooter(
            WhiteRefreshFooter(mContext!!)
        )
        // Load more is disabled from the start; the listener below just re-asserts this and closes
        // the footer if it fires anyway.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_app_model).setNoMoreData(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_app_model).setOnLoadMoreListener {
            it.setNoMoreData(true)
            it.finishLoadMore()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_app_model).setOnRefreshListener {
            // initData only starts the request, so the refresh header closes after the delay
            // whether or not the response has arrived.
            it.layout.postDelayed(
                {
                    initData()
                    it.finishRefresh()
                    it.setNoMoreData(true)
                }, 1000
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(mContext!!)
        val arrayList = ArrayList<NewServiceRightBean.StageListBean>()
        // Starts empty and is filled only by updateData.
        rcvAdapter = NewModelAdapter(arrayList)

        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = rcvAdapter

        initData()
        setClick()
    }

    override fun loadData() {

    }

    private fun setClick() {
        requireView().findViewById<RelativeLayout>(R.id.new_work_search_rl).setOnClickListener {
            // The same component code is sent to statistics here and passed to the search screen
            // below.
            val params = LinkedHashMap<String, String>()
            params["logDateTime"] = System.currentTimeMillis().toString()
            params["tab"] = "12"
            params["component"] = "0002030004"
            StatisticAPI.track("work_click", params)

            NewSearchActivity.show(
                activity as FragmentActivity,
                "试试搜索吧",
                "0002030004"
            )
            BaseActivity.pageStartAnim(activity)
        }
    }

    private fun initData() {
        val observable = ApiTrueClient.getInstance().service.getAppAffairs()
            .compose(NetworkScheduler.compose())

        observable
            .subscribe(object : ApiNextResponse<ArrayList<NewServiceRightBean.StageListBean>>(activity) {
                override fun failure(apiError: ApiError) {
                    // Logged with an empty tag only; the list is left unchanged.
                    Log.e("", apiError.toString())
                }

                override fun onNext(t: ArrayList<NewServiceRightBean.StageListBean>) {

                    updateData(t)
                }
            })
    }

    /**
     * Replaces the adapter's backing list in place and redraws every row, so an empty response
     * clears the list.
     */
    fun updateData(appModelData: ArrayList<NewServiceRightBean.StageListBean>) {
        rcvAdapter.data.clear()
        rcvAdapter.data.addAll(appModelData)
        rcvAdapter.notifyDataSetChanged()
    }
}
