/*
 * Shows a paged list of one department's matters with pull-to-refresh and load-more, and opens a
 * tapped matter unless it is offline or the login is an enterprise one. newInstance stores deptId
 * in the arguments, and initView reads it before firing the first request. onRefresh resets
 * pageNum to 1 and onLoadMore increments it, then both call initData. A successful response
 * replaces list when on page 1 and appends otherwise, while a failure undoes the page increment.
 * list is changed in place and the adapter is notified afterwards.
 */
package com.mitemex.hangzhoubanshi.ui.fragments

import android.content.Context
import android.content.Intent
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
import java.util.ArrayList
import java.util.HashMap

class MatterGrFragment : BaseFragment(), OnRefreshLoadMoreListener {
    var freshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: MatterItemListAdapter? = null
    var deptId: String = ""
    /**
     * One-based page index sent with every request; it only drops on failure, and never below 1.
     */
    var pageNum = 1
    /**
     * Rows read by both the adapter and the click handler; cleared only when a page-1 response
     * succeeds, so old rows stay visible during a refresh.
     */
    var list: ArrayList<ItemMatterBean> = ArrayList()
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MatterGrFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MatterGrFragment")
    }


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_fresh, container, false)
        freshLayout = mRootView!!.findViewById(R.id.freshLayout)
        recyclerView = mRootView!!.findViewById(R.id.recyclerView)
        freshLayout!!.setOnRefreshLoadMoreListener(this)
        adapter = MatterItemListAdapter(list, R.layout.item_matter_list)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener { adapter1, view, i ->
            if(list[i].status==2.0) {
                var str = (adapter1.data[i] as ItemMatterBean).messageOffline ?: ""
                if (str == "")
                    str = "该事项服务暂不可用"
                ToastTool.showToastInfo(requireActivity(), str)
                return@setOnItemClickListener
            }
            val token = SPUtils.getString("token")
            // Enterprise (legal entity) accounts may not open personal matters
            if (token.isBlank() || !token.contains("legal-entity-")) {
                // Passes the row's bl, its itemId as a Long and its appId as text.
                JumpUtils.jumpToMatter(
                    activity as Context,
                    list[i].bl!!,
                    list[i].itemId.toLong(),
                    list[i].appId.toString()
                )
            } else {
                // The confirm action is empty and the cancel button is hidden, so the dialog only
                // informs.
                XPopup.Builder(context)
                    .asConfirm("提示", "当前登录用户为企业用户，请使用个人账号登录") {
                    }.hideCancelBtn().show()
            }
        }
        // Read before initData so the first request carries it; missing arguments give an empty
        // deptId.
        deptId = arguments?.getString("deptId") ?: ""
        initData()
    }

    /**
     * Builds the request from deptId, the current pageNum and a fixed page size of 10, then merges
     * the response into list.
     */
    fun initData() {
        val map = HashMap<String, String>()
        map["deptId"] = deptId
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = "10"

        ApiTrueClient.getInstance()
            .service
            .getMatterGrList(
                ApiRequest.getRequestBody(map)
            ).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<MatterListBean?>(activity) {
                override fun success(data: MatterListBean?) {
                    freshLayout!!.finishRefresh()
                    freshLayout!!.finishLoadMore()
                    var gxList = java.util.ArrayList<ItemMatterBean>()
                    // The empty list created above is discarded; the rows come from getGrItemList,
                    // cast to ArrayList.
                    gxList = data!!.getGrItemList() as java.util.ArrayList<ItemMatterBean>
                    // A short page means there is nothing more to load
                    if (gxList.size < 10)
                        // Example: 7 rows turn load-more off, and it stays off until a later
                        // response returns 10 or more.
                        freshLayout!!.setEnableLoadMore(false)
                    else
                        freshLayout!!.setEnableLoadMore(true)
                    // Only page 1 clears list and sets the empty view from whether this page had
                    // rows; later pages append and leave the empty view alone.
                    if (pageNum == 1) {
                        list.clear()
                        if (gxList.size > 0) {
                            view?.findViewById<LinearLayout>(R.id.app_emptyView)?.visibility =
                                View.GONE
                        } else {
                            view?.findViewById<LinearLayout>(R.id.app_emptyView)?.visibility =
                                View.VISIBLE
                        }
                    }
                    list.addAll(gxList)
                    adapter?.notifyDataSetChanged()
                }


                // Stops both indicators as failed and rolls back the increment, so a load-more
                // that moved from 2 to 3 and failed asks for page 3 again next time.
                override fun failure(apiError: ApiError) {
                    freshLayout?.finishRefresh(false)
                    freshLayout?.finishLoadMore(false)
                    if (pageNum > 1)
                        pageNum--
                    ToastTool.showToastInfo(activity!!, apiError.errMsg)
                }
            })
    }


    override fun loadData() {

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Without an argument the deptId is empty, and that empty value is what gets sent.
         */
        fun newInstance(deptId: String = ""): MatterGrFragment {
            val matterCategory = MatterGrFragment()
            val bundle = Bundle()
            bundle.putString("deptId", deptId)
            matterCategory.arguments = bundle
            return matterCategory

        }
    }
}
