/*
 * Shows one department's matters as a paged list and opens a detail screen when an item is tapped.
 * onCreate reads deptId and deptName from the intent, attaches a TaskShowAdapter to the
 * RecyclerView and requests page 1. After that, each idle scroll requests the next page through
 * getItems while hasMoreData is true and isLoading is false. Those two flags and pageNum are
 * shared between the scroll listener and the network callbacks, so one request runs at a time and
 * paging stops after a short page or a failure.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowItem
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.adapters.TaskShowAdapter

class TaskShowActivity: BaseActivity(),View.OnClickListener{
    private var deptId:Int = 0
    private var taskRecyclerView:RecyclerView? = null
    private var adapter: TaskShowAdapter? = null
    private var pageNum = 1
    private var hasMoreData:Boolean = true
    private var isLoading:Boolean = false
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStatusBar(true)
        setContentView(R.layout.activity_task_show)
        taskRecyclerView = findViewById(R.id.taskRecyclerView)
        // A missing extra yields 0, which counts as invalid; finish() does not return, so the rest
        // of onCreate still runs and the check before the first load skips the request.
        deptId = intent.getIntExtra("deptId",0)
        val name = intent.getStringExtra("deptName")
        if(deptId == 0){
            ToastTool.showToastInfo(this,"参数错误")
            finish()
        }
        val deptname:TextView = findViewById(R.id.taskTitle)
        deptname.text = name
        val mLayoutManager = LinearLayoutManager(this)
        taskRecyclerView!!.layoutManager = mLayoutManager
        adapter = TaskShowAdapter(this,R.layout.item_task_show, ArrayList())
        adapter!!.setLis(this)
        taskRecyclerView!!.adapter = adapter
        val ivBack:ImageView = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }
        taskRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll that settles triggers the next page, not only one that reaches the
                // end of the list. For example, after page 1 returns 10 items, the first idle
                // state bumps pageNum to 2 and loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasMoreData && !isLoading) {
                        pageNum++
                        getItems()
                    }
                }
            }
        })
        if (deptId != 0) {
            getItems()
        }
    }

    /**
     * Loads page pageNum of the department's matters and appends it; a short page ends paging.
     */
    private fun getItems() {
        // Set before the request so that an idle scroll during the call cannot start a second
        // page.
        isLoading = true
        val param = HashMap<String, Any>()
        param["deptId"] = deptId
        param["pageNum"] = pageNum
        param["pageSize"] = PAGE_SIZE
        ApiTrueClient.getInstance().getService()
            .getTopicItem(ApiRequest.getRequestBody(param))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<TaskShowItem>>(this) {
                override fun success(data: ArrayList<TaskShowItem>?) {
                    isLoading = false
                    // A full page of 10 items keeps paging on, while 7 items or null data marks
                    // the last page.
                    hasMoreData = data != null && data.size >= PAGE_SIZE
                    data?.let { adapter!!.addDatas(it) }
                }

                override fun failure(apiError: ApiError) {
                    // A failure stops paging for good: pageNum stays at the failed page and no
                    // retry is made.
                    isLoading = false
                    hasMoreData = false
                }
            })
    }

    override fun onClick(v: View) {
        if(v.id == R.id.departGroupName){
            // The clicked view's tag must hold its TaskShowItem, or this cast throws.
            val item = v.tag as TaskShowItem
            Routers.open(this, ActivitySchemeManager.ACTIVITY_TASK_SHOW_DETAIL + "/" + item.itemId)
        }
    }

    companion object {
        /**
         * Sent as pageSize and compared in success to decide whether more pages exist.
         */
        private const val PAGE_SIZE = 10
    }
}
