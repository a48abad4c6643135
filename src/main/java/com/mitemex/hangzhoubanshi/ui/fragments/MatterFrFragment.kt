/*
 * Shows one department's matters as a paged list with pull-to-refresh and load-more, requesting
 * ten items per page. The pageNum field is the shared state between the handlers: onRefresh resets
 * it to 1, onLoadMore raises it before requesting, and failure rolls that increase back. On
 * success, page 1 replaces the list and sets the empty view, while later pages are appended.
 * Tapping a row either shows an offline message, blocks enterprise-token users with a dialog, or
 * opens the matter through JumpUtils.
 */
package com.mitemex.hangzhoubanshi.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.ItemMatterBean
import com.mitemex.hangzhoubanshi.domain.bean.MatterListBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.adapters.MatterItemListAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

class MatterFrFragment : BaseFragment(), OnRefreshLoadMoreListener {

    var adapter: MatterItemListAdapter? = null
    var freshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    override fun onResume() {
        super.onResume()
        // The name matches the one given to onPageEnd in onPause, so the start and end are
        // reported as one page visit.
        MobclickAgent.onPageStart("MatterFrFragment"); //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MatterFrFragment");
    }

    companion object {

        /**
         * The department id travels in the arguments Bundle and is read back in initView. The
         * default empty string is sent as is in the request.
         */
        fun newInstance(deptId: String = ""): MatterFrFragment {
            val mf = MatterFrFragment()
            val b = Bundle()
            b.putString("deptId", deptId)
            mf.arguments = b
            return mf
        }

    }

    var deptId: String = ""
    /**
     * Page numbers start at 1. The value is changed before initData runs, so the request always
     * uses the page currently being asked for.
     */
    var pageNum = 1

    /**
     * Rows are looked up by position in this list, so it must stay in step with what the adapter
     * shows.
     */
    var list = ArrayList<ItemMatterBean>()

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_fresh, container, false)

        freshLayout = mRootView!!.findViewById(R.id.freshLayout)
        recyclerView = mRootView!!.findViewById(R.id.recyclerView)
        freshLayout!!.setOnRefreshLoadMoreListener(this)


        adapter = MatterItemListAdapter(list, R.layout.item_matter_list)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter

        adapter!!.setOnItemClickListener { adapter, _, position ->

            //此处跳转到事项详情界面
            if (list[position].status == 2.0) {
                val offlineReason = (adapter.data[position] as ItemMatterBean).messageOffline ?: ""
                val offline = if (offlineReason == "") "该事项服务暂不可用" else offlineReason
                ToastTool.showToastInfo(requireActivity(), offline)
                return@setOnItemClickListener
            }
            SPUtils.getString("token").let {
                // A blank token passes through. A token containing "legal-entity-" marks an
                // enterprise login, which gets a dialog with no cancel button and no navigation.
                if (it.isNotBlank()&&it.contains("legal-entity-")){
                    //提示当前用户为企业用户，不可使用个人办事
                    XPopup.Builder(context)
                            .asConfirm("提示", "当前登录用户为企业用户，请使用个人账号登录", {

                            }).hideCancelBtn().show()
                    return@setOnItemClickListener
                }
            }
            // The !! throws if bl is null.
            val bl = list[position].bl!!
            JumpUtils.jumpToMatter(activity as Context, bl,
                    list[position].itemId.toLong(), list[position].deptId.toString())
        }

        // This is read before initData, so the first request already carries the department id.
        deptId = arguments?.getString("deptId") ?: ""

        initData()
    }

    /**
     * Intentionally empty here, because the first load is started from initView.
     */
    override fun loadData() {
    }

    fun initData() {
        val param = HashMap<String, String>()
        param["deptId"] = deptId
        param["pageNum"] = pageNum.toString()
        // The page size of 10 is the same threshold that success uses to decide whether more pages
        // exist.
        param["pageSize"] = "10"
        ApiTrueClient.getInstance().service.getMatterFrList(ApiRequest.getRequestBody(param)).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<MatterListBean>(activity) {
                override fun success(data: MatterListBean?) {
                    this@MatterFrFragment.let {
                        freshLayout!!.finishRefresh()
                        freshLayout!!.finishLoadMore()
                    }
                    var tempDataList = ArrayList<ItemMatterBean>()
                    tempDataList = data!!.getFrItemList() as ArrayList<ItemMatterBean>
                    // A short page is treated as the last one. For example, 7 items disables
                    // load-more. A full page of 10 keeps it enabled, even when nothing follows,
                    // and the next page then returns 0 items and disables it.
                    if (tempDataList.size < 10) {
                        freshLayout!!.setEnableLoadMore(false)
                    } else {
                        freshLayout!!.setEnableLoadMore(true)
                    }
                    // Only a fresh first page clears the old rows and switches between the empty
                    // view and the list.
                    if (pageNum == 1) {
                        this@MatterFrFragment.let {
                            list.clear()
                            if (tempDataList.size > 0) {
                                view?.findViewById<LinearLayout>(R.id.app_emptyView)?.visibility =
                                    View.GONE
                            } else {
                                view?.findViewById<LinearLayout>(R.id.app_emptyView)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    list.addAll(tempDataList)
                    adapter?.notifyDataSetChanged()
                }

                override fun failure(apiError: ApiError) {
                    freshLayout?.finishRefresh()
                    freshLayout?.finishLoadMore()
                    // This undoes the increment from onLoadMore so that the next load-more asks
                    // for the same page again. For example, if page 3 fails, pageNum goes back to
                    // 2. Page 1 is never decremented.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    ToastTool.showToastInfo(activity!!, apiError.errMsg)
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes success clear the list instead of appending to it.
        pageNum = 1
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // If this request fails, failure decrements the value again.
        pageNum++
        initData()
    }


}
