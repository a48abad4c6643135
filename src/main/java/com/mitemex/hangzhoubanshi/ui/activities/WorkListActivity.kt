/*
 * Shows a paged list of WorkBean items for the department given by the "deptId" extra, and
 * requests the next page when the list comes to rest. onCreate checks the extra, fetches the first
 * page through getDeptList and installs the scroll listener. The first response goes to dealData,
 * which wraps each item in a Work and builds a new adapter. Later pages go through getDeptListMore
 * and dealMoreData into adapter.refreshDatas. The request callbacks and the scroll listener share
 * hasMoreData and isLoading to decide whether another page may be requested, and pageNum is raised
 * before each such request.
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
import com.mitemex.hangzhoubanshi.ui.adapters.WorkListAdapter

class WorkListActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: WorkListAdapter
    /**
     * Holds the department id from the launching intent and is reused for every page request.
     */
    private var intExtra = 0
    private lateinit var list: ArrayList<Work>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_work_list)
        if(intent == null){
            finish()
        }
        else{
            // getIntExtra returns the default 0 both when the extra is missing and when it is 0,
            // so either case closes the screen without a request.
            if(intent.getIntExtra("deptId", 0)==0){
                finish()
            }else{
                intExtra = intent.getIntExtra("deptId", 0)
                getDeptList(intExtra)
                setClickEvent()
            }
        }
    }

    /**
     * Each call sets a fresh layout manager and a new adapter over a new list. Every Work gets
     * type 0, its index within this page as position, and itself as child. The adapter's scroll
     * callback scrolls the RecyclerView to the position it reports.
     */
    fun dealData(data: ArrayList<WorkBean>) {
        findViewById<RecyclerView>(R.id.detailList).layoutManager = LinearLayoutManager(this)
        list = ArrayList<Work>()

        for (i in data.indices) {
            val point = Work()
            point.type = 0
            point.position = i
            point.item = data[i]
            point.child = point
            list.add(point)
        }
        adapter = WorkListAdapter(this, list)
        findViewById<RecyclerView>(R.id.detailList).adapter = adapter
        adapter.setOnScrollListener { position ->
            findViewById<RecyclerView>(R.id.detailList)?.scrollToPosition(position)
        }

    }

    /**
     * hasMoreData starts false, so no scroll-triggered load can happen before the first page
     * returns.
     */
    var hasMoreData = false
    var isLoading = false
    private var pageNum = 1
    fun dealMoreData(data: ArrayList<WorkBean>, loadMore: Boolean) {
        val listTemp = ArrayList<Work>()
        for (i in data.indices) {
            val point = Work()
            point.type = 0
            // Positions here are computed from pageNum * 10 plus the index; with pageNum 2, the
            // fourth item (i = 3) gets position 23.
            point.position = pageNum * 10 + i
            point.item = data[i]
            point.child = point
            listTemp.add(point)
        }
        adapter.refreshDatas(listTemp)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private fun setClickEvent(){
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.detailList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an idle state, with more data expected and no request in flight, starts a
                // load, so repeated idle events during a request do not send it twice.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMoreData && !isLoading) {
                    pageNum++
                    getDeptListMore(intExtra)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        });
    }

    private fun getDeptList(deptId: Int) {
        // isLoading is raised before the call and cleared in both callbacks, so the scroll
        // listener stays blocked only while this request is pending.
        isLoading = true
        val params = HashMap<String, Any>()
        params["deptId"] = deptId
        params["pageNum"] = pageNum
        params["pageSize"] = 20
        ApiTrueClient.getInstance().service.getDepartList(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<WorkBean>>(this@WorkListActivity) {
                override fun success(data: ArrayList<WorkBean>?) {
                    if (data != null) {
                        dealData(data)
                        // A full page of 20 suggests more may exist: 20 items set hasMoreData
                        // true, 15 set it false.
                        hasMoreData = data.size>=20
                    }else{
                        hasMoreData = false
                    }
                    isLoading = false
                }

                override fun failure(apiError: ApiError) {
                    hasMoreData = false
                    isLoading = false
                }
            })
    }

    private fun getDeptListMore(deptId: Int) {
        isLoading = true
        val params = HashMap<String, Any>()
        params["deptId"] = deptId
        params["pageNum"] = pageNum
        params["pageSize"] = 20
        ApiTrueClient.getInstance().service.getDepartList(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<WorkBean>>(this@WorkListActivity) {
                override fun success(data: ArrayList<WorkBean>?) {
                    if (data == null) {
                        hasMoreData = false
                    } else {
                        dealMoreData(data, true)
                        // Here the threshold is 10, so a page of 12 items still allows another
                        // load, while 9 items stop paging.
                        hasMoreData = data.size>=10
                    }
                    isLoading = false
                }

                // After any failed page, hasMoreData stays false, because only a success sets it
                // true again. Scrolling then no longer requests pages.
                override fun failure(apiError: ApiError) {
                    hasMoreData = false
                    isLoading = false
                }
            })
    }
}
