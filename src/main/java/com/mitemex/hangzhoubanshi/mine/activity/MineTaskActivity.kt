/*
 * Shows the signed-in user's cases from caseViewByUser in a list paged 10 at a time, and routes a
 * tap either to an evaluation screen or to the case detail URL. getInfo loads page 1 and
 * getMoreInfo appends the next page when scrolling stops. changeInfo reloads every shown row after
 * an evaluation returns. The three loaders share isLoading, hasMoreData and pageNum: isLoading
 * stops the scroll listener from starting a second request while one is running, and hasMoreData
 * is true only when a full page came back.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.MineTask
import com.mitemex.hangzhoubanshi.mine.adapter.MineTaskAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.ui.activities.EvaluateActivity

import java.io.Serializable

class MineTaskActivity : BaseActivity(), View.OnClickListener {
    var url: String = ""
    var adapter: MineTaskAdapter? = null
    /**
     * Starts at 1 because getInfo always fetches page 1, so the first scroll that loads more
     * requests page 2.
     */
    private var pageNum = 1
    var hasMoreData = false
    var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_mine_task)
        setClickEvent()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = MineTaskAdapter(this, R.layout.item_mine_task, ArrayList()).apply {
            setLis(this@MineTaskActivity)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        getInfo()
    }

    /**
     * Closes the screen whenever it resumes without a logged-in user, including on return from
     * another activity.
     */
    override fun onResume() {
        super.onResume()
        if (!App.instance.isLogin()) finish()
    }

    private fun getInfo() {
        isLoading = true
        val params = HashMap<String, Any>()
        params["pageNum"] = 1
        params["pageSize"] = 10

        ApiTrueClient.instance.service.caseViewByUser(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<MineTask>>(this@MineTaskActivity) {
                // A null body leaves the list and the empty view as they were. A full page
                // suggests more may follow: 10 items set hasMoreData true, and 7 items set it
                // false.
                override fun success(data: ArrayList<MineTask>?) {
                    data?.let {
                        adapter?.refreshDatas(it)
                        if (it.size > 0) {
                            findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
                            hasMoreData = it.size >= 10
                        } else {
                            findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                            hasMoreData = false
                        }
                    }
                    isLoading = false
                }

                // A failed first load shows the empty view and stops further paging.
                override fun failure(apiError: ApiError) {
                    isLoading = false
                    hasMoreData = false
                    findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                }
            })
    }

    private fun getMoreInfo() {
        isLoading = true
        val params = HashMap<String, Any>()
        params["pageNum"] = pageNum
        params["pageSize"] = 10

        ApiTrueClient.instance.service.caseViewByUser(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<MineTask>>(this@MineTaskActivity) {
                // Appends rather than replaces, and a null body ends paging; a short page such as
                // 4 items sets hasMoreData false, so the scroll listener stops asking.
                override fun success(data: ArrayList<MineTask>?) {
                    data?.let {
                        adapter?.addDatas(it)
                        hasMoreData = it.size >= 10
                    } ?: run {
                        hasMoreData = false
                    }

                    isLoading = false
                }

                override fun failure(apiError: ApiError) {
                    isLoading = false
                    hasMoreData = false
                }
            })
    }

    private fun setClickEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers loading, and the scroll position is not checked, so
                // any scroll that comes to rest while hasMoreData is true fetches the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMoreData && !isLoading) {
                        pageNum++
                        getMoreInfo()
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.itemLayout -> {
                val item: MineTask = v.tag as MineTask
                // An evaluateState value of "0" opens EvaluateActivity with request code 100, and
                // the !! on dept and item throw if either is null; otherwise a non-empty
                // caseDetailUrl is opened through JumpUtils.
                if (item.evaluateState?.value == "0") {
                    val intent = Intent(this@MineTaskActivity, EvaluateActivity::class.java)
                    intent.putExtra("evaluate", item as Serializable)
                    intent.putExtra("evaluatecode", 1) //标识该活动的启动
                    intent.putExtra("deptName", item.dept!!.valueSel)
                    intent.putExtra("itemName", item.item!!.valueSel)
                    startActivityForResult(intent, 100)
                } else if (item.caseDetailUrl != null && (item.caseDetailUrl)!!.isNotEmpty()) {
                    JumpUtils.jumpTo(this@MineTaskActivity, item.caseDetailUrl);
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 0 triggers a reload, and 0 is Activity.RESULT_CANCELED, so the
        // evaluation screen must finish with that code for the list to refresh.
        if (requestCode == 100 && resultCode == 0) {
            changeInfo()
        }
    }

    /**
     * Reloads all shown rows in one request: page 1 with pageSize equal to the current item count,
     * so 23 shown rows become a single request for 23 items.
     */
    private fun changeInfo() {
        isLoading = true
        val params = HashMap<String, Any>()
        val size = adapter!!.itemCount
        // The count is read before the adapter is cleared; the list then stays empty until
        // success, and after a failure it remains empty.
        adapter!!.clearDatas()

        params["pageNum"] = 1
        params["pageSize"] = size

        ApiTrueClient.instance.service.caseViewByUser(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<MineTask>>(this@MineTaskActivity) {
                override fun success(data: ArrayList<MineTask>?) {
                    data?.let {
                        adapter?.addDatas(it)
                        // The result is compared with the requested size instead of 10, because
                        // this one request covered several pages.
                        hasMoreData = it.size >= size
                    } ?: run {
                        hasMoreData = false
                    }

                    isLoading = false
                }

                override fun failure(apiError: ApiError) {
                    isLoading = false
                    hasMoreData = false
                }
            })
    }
}
