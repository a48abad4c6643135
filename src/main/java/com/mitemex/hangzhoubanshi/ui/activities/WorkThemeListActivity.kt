/*
 * Shows the items of one topic. onCreate reads a department id and name from the intent and closes
 * the page when the id is missing. It then sets up a RecyclerView with a TaskShowAdapter, requests
 * the topic's items and hands them to the adapter. The activity is registered as the adapter's
 * click listener, so a tap on a row's departGroupName view reaches onClick, which opens the detail
 * page for that row's item.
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

/**
 * 专题事项列表页
 */
class WorkThemeListActivity : BaseActivity(), View.OnClickListener {

    var adapter: TaskShowAdapter? = null

    private var taskRecyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_task_show)

        taskRecyclerView = findViewById(R.id.taskRecyclerView)
        // A missing extra comes back as 0, which the check below treats as invalid.
        val deptId = intent.getIntExtra("deptId", 0)
        val deptName = intent.getStringExtra("deptName")
        if (deptId == 0) {
            ToastTool.showToastInfo(this@WorkThemeListActivity, "参数错误")
            finish()
            // Returning stops the rest of setup from running on a page that is already finishing.
            return
        }

        val taskTitle = findViewById<TextView>(R.id.taskTitle)
        taskTitle.text = deptName


        //adapter
        taskRecyclerView!!.layoutManager = LinearLayoutManager(this@WorkThemeListActivity)
        adapter = TaskShowAdapter(this@WorkThemeListActivity, R.layout.item_task_show, ArrayList())
        // Routes row clicks to onClick, which expects the clicked view's tag to hold a
        // TaskShowItem.
        adapter!!.setLis(this@WorkThemeListActivity)
        taskRecyclerView!!.adapter = adapter

        // Called only after the adapter exists, because the success callback dereferences it with
        // !!.
        getDeptList(deptId)

        val backImage = findViewById<ImageView>(R.id.ivBack)
        backImage.setOnClickListener {
            finish() //退出
        }


    }

    private fun getDeptList(deptId: Int) {
        val param = HashMap<String, Any>()
        // The department id from the intent is sent to the server as topicId.
        param["topicId"] = deptId
        ApiTrueClient.getInstance().getService()
            .getTopicItem(ApiRequest.getRequestBody(param))
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                ApiResponse<ArrayList<TaskShowItem>>(this@WorkThemeListActivity) {
                override fun success(result: ArrayList<TaskShowItem>?) {
                    // A null result leaves the adapter on its initial empty list.
                    if (result == null) {
                        return
                    }
                    adapter!!.refreshDatas(result)
                }

                override fun failure(error: ApiError) {
                }

            })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.departGroupName -> {
                //获取tag
                val tag = v.tag as TaskShowItem
                // Builds the route from the detail scheme plus the item id, so item 42 gives
                // ACTIVITY_TASK_SHOW_DETAIL + "/42".
                Routers.open(
                    this@WorkThemeListActivity,
                    "${ActivitySchemeManager.ACTIVITY_TASK_SHOW_DETAIL}/${tag.itemId}"
                )
            }
        }
    }
}
