/*
 * Lists the user's reservations in a pull-to-refresh list. initView reads userId from the
 * arguments that newInstance set, wires the refresh layout and calls loadData. Refresh and
 * load-more both call loadData again. loadData posts userId, puts the returned list in a fresh
 * adapter, stops the refresh indicators and switches load-more by result size. Tapping a
 * reservation opens the activation screen when its status is 0, otherwise the detail screen.
 */
package com.mitemex.hangzhoubanshi.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.home.activity.AppointmentDefaultActivity
import com.mitemex.hangzhoubanshi.home.adapter.AdministrationListAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.appoint.ActivateAppointmentActivity
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

class AdministrationDetailsFragment : BaseFragment(), OnRefreshLoadMoreListener {
    lateinit var recyclerView: RecyclerView
    lateinit var freshLayout: SmartRefreshLayout
    lateinit var adapter: AdministrationListAdapter
    /**
     * Stays empty when no "userId" argument was given, and is sent as it is.
     */
    var userId: String = ""
    var list = ArrayList<AdministrationBean>()
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("AdministrationDetailsFragment") //统计页面
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("AdministrationDetailsFragment") //统计页面
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        // The view is inflated against the container without being attached; the base class keeps
        // it in mRootView.
        mRootView = inflater?.inflate(R.layout.fragment_fresh, container, false)
        freshLayout = mRootView!!.findViewById(R.id.freshLayout)
        recyclerView = mRootView!!.findViewById(R.id.recyclerView)
        freshLayout.setOnRefreshLoadMoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        userId = arguments?.getString("userId") ?: ""
        // The first request is made here, once the views and listener are ready.
        loadData()
    }

    override fun loadData() {
        val map = HashMap<String, String>()
        map["userId"] = userId
        // The request body holds only userId, with no page or offset.
        ApiTrueClient.getInstance().service.getReservationList(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose()).subscribe(object :
                ApiResponse<ArrayList<AdministrationBean>>(activity) {
                // A null list throws NullPointerException at the !! below.
                override fun success(data: ArrayList<AdministrationBean>?) {
                    // Every success replaces the adapter, so the list shows only the latest
                    // response and does not add pages on.
                    adapter = AdministrationListAdapter(data!!, R.layout.item_administartion_list)
                    recyclerView.adapter = adapter
                    freshLayout.finishRefresh()
                    freshLayout.finishLoadMore()
                    // Load-more stays on only for full results. For example, 7 rows turn it off
                    // and 10 rows keep it on. Because the request carries no page, a load-more
                    // fetches the same list again.
                    if (data.size < 10){
                        freshLayout.setEnableLoadMore(false)
                    }else{
                        freshLayout.setEnableLoadMore(true)
                    }
                    // p2 indexes data, the same list given to this adapter.
                    adapter.setOnItemClickListener { adapter, _, p2 ->
                        //不同状态前往不同页面
                        if (data[p2].status == 0){//未激活，前往立即激活
                            val intent = Intent(context, ActivateAppointmentActivity::class.java)
                            val extraAppointment = data[p2]
                            intent.putExtra("extra_appointment", extraAppointment)
                            startActivity(intent)
                        }else {
                            startActivity(
                                Intent(
                                    context,
                                    AppointmentDefaultActivity::class.java
                                ).putExtra(
                                    "KEY_APPOINTMENT_DEFAULT",
                                    data[p2]
                                )
                            )
                        }

                    }
                    list.addAll(data)
                    adapter?.notifyDataSetChanged()

                }

                override fun failure(apiError: ApiError) {
                    // activity!! throws if the fragment is detached by the time the failure
                    // arrives.
                    ToastTool.showToastInfo(activity!!, apiError.errMsg)
                    freshLayout.finishRefresh()
                    freshLayout.finishLoadMore()
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    /**
     * Load-more repeats the same request as refresh.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData()
    }

    companion object {
        /**
         * Stores userId under the key "userId", which initView reads back.
         */
        fun newInstance(userId: String): AdministrationDetailsFragment {
            val administrationDetailsFragment = AdministrationDetailsFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            administrationDetailsFragment.arguments = bundle
            return administrationDetailsFragment
        }
    }
}
