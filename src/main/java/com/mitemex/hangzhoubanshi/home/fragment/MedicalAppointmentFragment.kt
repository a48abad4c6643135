/*
 * Shows one user's medical appointments in a pull-to-refresh list. newInstance stores the user id
 * in the fragment arguments, and initView reads it back, wires the refresh layout and list, then
 * calls loadData. loadData posts the id to the appointments endpoint and builds a new adapter from
 * the reply. Refresh and load-more both rerun that same request, so each reply replaces the whole
 * list instead of adding a page.
 */
package com.mitemex.hangzhoubanshi.home.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.home.adapter.AdministrationListAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.RecycleViewDivider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList

//医疗预约
class MedicalAppointmentFragment : BaseFragment(), OnRefreshLoadMoreListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: AdministrationListAdapter? = null
    /**
     * Set from the arguments in initView. When the argument is missing it is an empty string, and
     * the request is still sent with that value.
     */
    var userId: String = ""
    private var freshLayout: SmartRefreshLayout? = null
    var dataBean: ArrayList<AdministrationBean>? = null

    companion object {
        /**
         * The "userId" key must match the key that initView reads.
         */
        fun newInstance(userId: String): MedicalAppointmentFragment {
            val fragment = MedicalAppointmentFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause so the analytics record each visible span of the page.
        MobclickAgent.onPageStart("MedicalAppointmentFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MedicalAppointmentFragment")
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_fresh, container, false)
        freshLayout = mRootView!!.findViewById(R.id.freshLayout)
        recyclerView = mRootView!!.findViewById(R.id.recyclerView)
        freshLayout!!.setOnRefreshLoadMoreListener(this)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.addItemDecoration(RecycleViewDivider(activity, 0))
        // Read before loadData, because the request body is built from it.
        userId = arguments?.getString("userId") ?: ""
        loadData()
    }

    override fun loadData() {
        ApiTrueClient.getInstance().service
            .getAppointmentsForMedical(ApiRequest.getRequestBody(hashMapOf("userId" to userId)))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<AdministrationBean>>(activity) {
                override fun success(data: ArrayList<AdministrationBean>?) {
                    dataBean = data

                    // Each reply gets a new adapter, so the click listener below looks up rows in
                    // this reply's list.
                    adapter = AdministrationListAdapter(data!!, R.layout.item_administartion_list)
                    adapter!!.setOnItemClickListener { _, _, position ->
                        val barcode = data[position].barcode
                        // Rows with a null or blank barcode do nothing when tapped.
                        if (!barcode.isNullOrBlank()) {
                            JumpUtils.jumpTo(activity as Activity, data[position].barcode)
                        }
                    }
                    recyclerView!!.adapter = adapter

                    // Both finish calls run, because either a refresh or a load-more may have
                    // started this request.
                    freshLayout!!.finishRefresh()
                    freshLayout!!.finishLoadMore()

                    // A reply shorter than 10 rows turns load-more off. For example, 7 rows turns
                    // it off and 10 rows turns it on.
                    if (data.size < 10) {
                        freshLayout!!.setEnableLoadMore(false)
                    } else {
                        freshLayout!!.setEnableLoadMore(true)
                    }

                    adapter?.notifyDataSetChanged()
                }

                override fun failure(apiError: ApiError) {
                    freshLayout!!.finishRefresh()
                    freshLayout!!.finishLoadMore()
                    // Shows the server's error message and keeps the current list as it was.
                    ToastTool.showToastInfo(activity!!, apiError.errMsg)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Sends no page parameter, so it fetches the same full list as a refresh.
        loadData()
    }
}
