/*
 * Lists a department's items ten per page. onCreate checks the deptId extra, fetches page 1 and
 * wires up the back button and the scroll listener. The first response builds the Work wrappers
 * and the adapter, and later pages are fetched when scrolling stops and passed on by the
 * two-argument dealData. pageNum, isLoading and hasMoreData are shared by the scroll listener and
 * both request callbacks: a request sets isLoading, each callback clears it, and hasMoreData stays
 * true only while the last page came back full.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.Work
import com.mitemex.hangzhoubanshi.domain.bean.WorkBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.ui.adapters.WorkListDepartAdapter

/**
 * 专题事项消息跳转列表页
 */
class WorkThemeToListActivity : BaseActivity(), View.OnClickListener {
    private var intExtra = 0
    /**
     * One-based page index; the scroll listener raises it before each further request, and it is
     * never lowered, even when a request fails.
     */
    private var pageNum = 1
    private lateinit var list: ArrayList<Work>

    /**
     * Set only in the one-argument dealData; later pages can reach it only after hasMoreData was
     * set true by that first successful load.
     */
    private lateinit var adapter: WorkListDepartAdapter

    public var isLoading = false //是否正在加载中

    var hasMoreData = false //是否还有更多数据

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_work_list)
        //判断传参有
        if (intent == null || intent.getIntExtra("deptId", 0) == 0) {
            finish()
            return
        }
        intExtra = intent.getIntExtra("deptId", 0)
        getDeptList(intExtra);
        setClickEvent()
    }

    /**
     * Builds the first page: each WorkBean becomes a type-0 Work whose position is its index, so
     * three beans get positions 0, 1 and 2, and a new layout manager and adapter are attached.
     */
    fun dealData(list: ArrayList<WorkBean>) {
        val recyclerView = findViewById<RecyclerView>(R.id.detailList)
        recyclerView.layoutManager = LinearLayoutManager(this@WorkThemeToListActivity)
        this.list = ArrayList<Work>()
        list.forEachIndexed { index, workBean ->
            val type0 = Work()
            type0.type = 0
            type0.position = index
            type0.item = workBean
            type0.child = type0
            this.list.add(type0)
        }

        adapter = WorkListDepartAdapter(this@WorkThemeToListActivity, this.list)
        val detailList = findViewById<RecyclerView>(R.id.detailList)
        detailList.adapter = adapter
        // The adapter reports a position through this callback and the list scrolls to it.
        adapter.setOnScrollListener {
            val detailList = findViewById<RecyclerView>(R.id.detailList)
            detailList?.scrollToPosition(it)
        }
    }


    /**
     * Later pages: with pageNum 2, positions run 10 to 19, following on from the first page.
     */
    fun dealData(list: ArrayList<WorkBean>, append: Boolean) {
        val result = ArrayList<Work>()
        list.forEachIndexed { index, workBean ->
            val type0 = Work()
            type0.type = 0
            // Depends on pageNum having already been raised by the scroll listener before the
            // request was sent.
            type0.position = (pageNum - 1) * 10 + index
            type0.item = workBean
            type0.child = type0
            result.add(type0)
        }

        adapter.refreshDatas(result)
    }

    //滚动
    private fun setClickEvent() {
        val backImage = findViewById<ImageView>(R.id.ivBack)
        backImage.setOnClickListener {
            finish()
        }
        val detailList = findViewById<RecyclerView>(R.id.detailList)
        detailList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // No scroll-position check is made, so any stop while more data remains and
                // nothing is loading requests the next page; the isLoading guard keeps requests
                // from overlapping.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMoreData && !isLoading) {
                        pageNum++
                        getDeptListMore(intExtra)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }

        })
    }

    private fun getDeptList(deptId: Int) {
        // Cleared in both callbacks, so the scroll listener can start the next request only after
        // this one finishes.
        isLoading = true
        val param = HashMap<String, Any>()
        param["deptId"] = deptId
        param["pageNum"] = pageNum
        param["pageSize"] = 10
        ApiTrueClient.getInstance().getService()
            .getDepartList(ApiRequest.getRequestBody(param))
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                ApiResponse<ArrayList<WorkBean>>(this@WorkThemeToListActivity) {
                override fun success(result: ArrayList<WorkBean>?) {
                    if (result != null) {
                        dealData(result)
                        // A full page means more may exist: 10 items keep paging on, 7 items stop
                        // it.
                        hasMoreData = result.size >= 10
                    } else {
                        hasMoreData = false
                    }
                    isLoading = false
                }

                override fun failure(error: ApiError) {
                    // After a failure paging stops for good, since no further request runs to set
                    // hasMoreData back to true.
                    hasMoreData = false
                    isLoading = false

                }

            })

    }

    /**
     * Same request as getDeptList with the current pageNum, but results go to the two-argument
     * dealData instead of rebuilding the adapter.
     */
    private fun getDeptListMore(deptId: Int) {
        isLoading = true
        val param = HashMap<String, Any>()
        param["deptId"] = deptId
        param["pageNum"] = pageNum
        param["pageSize"] = 10
        ApiTrueClient.getInstance().getService()
            .getDepartList(ApiRequest.getRequestBody(param))
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                ApiResponse<ArrayList<WorkBean>>(this@WorkThemeToListActivity) {
                override fun success(result: ArrayList<WorkBean>?) {
                    if (result != null) {
                        dealData(result, true)
                        hasMoreData = result.size >= 10
                    } else {
                        hasMoreData = false
                    }
                    isLoading = false
                }

                override fun failure(error: ApiError) {
                    hasMoreData = false
                    isLoading = false

                }

            })

    }
}
