/*
 * Lists the departments for the user's stored area and opens MatterListActivity for the tapped
 * one. The base class takes the layout from getLayoutId and calls initWindow. initWindow runs
 * initView before initData, so rcvDept and its adapter exist by the time the network callback uses
 * them. The adapter is built over dataList, and the request's success handler refills that same
 * list and notifies the adapter.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList
import com.mitemex.hangzhoubanshi.home.adapter.AreaDepartmentAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.MatterListActivity

class DepartmentListActivity : BlackBaseActivity() {
    lateinit var rcvDept: RecyclerView
    /**
     * Kept as one instance for the activity's life: it is handed to the adapter once and later
     * refilled in place, never reassigned.
     */
    val dataList: MutableList<AreaDeptList> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.home_area
    }

    override fun initWindow() {
        initView()
        initData()
    }

    private fun initView() {
        // A missing or empty title calls finish(), but the method does not return. The views are
        // still wired, and initData still sends the request.
        if(intent!=null&&intent.getStringExtra("title")!=null&&intent.getStringExtra("title")!="") {
            findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        }else{
            finish()
        }

        findViewById<ImageView>(R.id.search).visibility=View.GONE
        findViewById<ImageView>(R.id.search).setOnClickListener{
            Routers.open(this, ActivitySchemeManager.ACTIVITY_SEARCH)
        }
        findViewById<ImageView>(R.id.back_home).setOnClickListener {
            finish()
        }
        rcvDept = findViewById<RecyclerView>(R.id.item_recyclerview)
        findViewById<RecyclerView>(R.id.item_recyclerview).layoutManager = LinearLayoutManager(this)
        val adapter = AreaDepartmentAdapter(dataList)
        adapter.setOnItemClickListener { adapter, view, i ->
            val intent = Intent(this@DepartmentListActivity, MatterListActivity::class.java)
            intent.putExtra("title", (adapter.data[i] as AreaDeptList).deptName)
            // deptId is converted to its string form, so it travels as a String extra rather than
            // a number.
            intent.putExtra("deptId", (adapter.data[i] as AreaDeptList).deptId.toString())
            startActivity(intent)
        }
        rcvDept?.adapter = adapter
    }

    /**
     * 初始化
     */
    private fun initData() {
        val map = HashMap<String, Any>()
        // The area filter comes from the value stored under user_new_areaId in SPUtils, not from
        // the Intent.
        map["areaId"] = SPUtils.getString("user_new_areaId")
        ApiTrueClient.getInstance().service.newAreaDeptItemCountList(ApiRequest.getRequestBody(map))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArrayList<AreaDeptList>>(this) {
                    override fun success(data: ArrayList<AreaDeptList>?) {
                        // A null payload or a failure keeps whatever the list already shows, while
                        // an empty list clears it.
                        if (data != null) {
                            dataList.clear()
                            dataList.addAll(data)
                            rcvDept?.adapter?.notifyDataSetChanged()
                        }
                    }

                    override fun failure(apiError: ApiError) {

                    }
                })
    }

    companion object {
        const val TAG = "DepartmentListActivity"
    }
}
