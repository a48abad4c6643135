/*
 * Shows a two-column grid of departments for one work category, or skips ahead to another screen.
 * When created with a "depart" string extra, it hands that string to JumpUtils and closes.
 * Otherwise it requests department items for the "departId" int extra. A successful response
 * either routes to one department's work list or fills the grid through DepartListAdapter, with
 * this activity registered as the adapter's listener. Tapping a department routes to that
 * department's work list.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.DepartmentBean
import com.mitemex.hangzhoubanshi.domain.bean.WorkDepartItem
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.ui.adapters.DepartListAdapter

/**
 * Implements View.OnClickListener so it can be passed to the adapter through setLis.
 */
class DepartActivity : BaseActivity(), View.OnClickListener {


    var adapter: DepartListAdapter? = null
    var taskRecyclerView: RecyclerView? = null

    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_task_show)
        taskRecyclerView = findViewById(R.id.taskRecyclerView)


        // A "depart" extra takes priority over departId, and the activity finishes without making
        // a request.
        if (intent.getStringExtra("depart") !=null) {
                    url = intent.getStringExtra("depart");
                    JumpUtils.jumpTo(this@DepartActivity, url)
                    finish();
                }else {
            // A missing departId defaults to 0 and is still sent as deptId.
            getDepartItems(intent.getIntExtra("departId", 0));
        }




        findViewById<ImageView>(R.id.ivBack).setOnClickListener({ v: View ->
            finish()
        })

    }

    private fun getDepartItems(departId: Int) {

        ApiTrueClient.getInstance().service.getDepartItemsByDeptId(ApiRequest.getRequestBody(mapOf<String, Any>("deptId" to departId)))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArrayList<WorkDepartItem>>(this) {
                    override fun success(data: ArrayList<WorkDepartItem>?) {
                        // Only the first item is used, and its categoryName becomes the title;
                        // null or empty data leaves the grid empty.
                        if (data != null && !data.isEmpty()) {

                            findViewById<TextView>(R.id.taskTitle).setText(data[0].categoryName)
                            if (data[0].department != null) {

                                // A single department opens its work list directly
                                if (data[0].department != null && data[0].department!!.size == 1) {
                                    // Routes to ACTIVITY_WORK_LIST + "/" + id, so id 7 appends
                                    // "/7". The finish and return skip building the grid.
                                    Routers.open(this@DepartActivity, ActivitySchemeManager.ACTIVITY_WORK_LIST+"/" + data[0].department!![0].id);
                                    finish();
                                    return;
                                }

                            }




                            taskRecyclerView!!.layoutManager = GridLayoutManager(this@DepartActivity, 2)
                            // The elvis return leaves success before any adapter is attached when
                            // department is null, so the grid stays empty.
                            adapter = DepartListAdapter(this@DepartActivity, R.layout.item_area_service, data[0].department ?: return)
                            adapter!!.setLis(this@DepartActivity)
                            taskRecyclerView!!.adapter = adapter
                        }




                    }

                    // Nothing is done here on failure, so the screen stays without items.
                    override fun failure(apiError: ApiError) {

                    }

                })


    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.areaServiceName -> {
                // The cast requires the clicked areaServiceName view to carry a DepartmentBean as its tag;
                // any other tag throws ClassCastException.
                var itemBean = view.tag as DepartmentBean
                // Uses the same route shape as the single-department shortcut in getDepartItems.
                Routers.open(this@DepartActivity, ActivitySchemeManager.ACTIVITY_WORK_LIST+"/" + (itemBean).id)
            }
        }

    }


}
