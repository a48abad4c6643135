/*
 * Shows a two-section appointment list and a favorite toggle in the title bar. initWindow wires up
 * the views and reads the "isMyFavorite" and "appId" extras. It then calls loadData, which posts a
 * request and hands the returned AddressType list to listFormat. listFormat wraps that list with a
 * fixed second section and swaps both into the adapter. The isMyFavorite field is shared state: it
 * picks the icon at start, decides whether a tap calls addCollect or deleteCollect, and is flipped
 * by each on success so the next tap does the opposite.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.WorkAppointmentBean
import com.mitemex.hangzhoubanshi.home.adapter.WorkAppointmentAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.event.AddressType
import com.mitemex.hangzhoubanshi.tool.utils.DialogUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

/**
 * 预约
 */

class WorkAppointmentActivity : BlackBaseActivity() {

    /**
     * Holds the value read from the intent, or null when the extra is absent; addCollect and
     * deleteCollect overwrite it with "1" or "0" on success, and the title icon's click handler
     * reads it to choose the next request.
     */
    var isMyFavorite: String? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initWindow() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Tapping the title text itself opens the appointment query screen.
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            var intent = Intent(this, QueryAppointmentsActivity::class.java)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rcv_appointment).layoutManager = LinearLayoutManager(this)
        // Starts with an empty list; rows appear only after loadData's response reaches
        // listFormat.
        appointmentAdapter = WorkAppointmentAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.rcv_appointment).adapter = appointmentAdapter

        isMyFavorite = intent.getStringExtra("isMyFavorite")
        var appId = intent.getStringExtra("appId")

        // The icon is shown only when isMyFavorite is non-null and non-empty: "1" gets the
        // collecting image, "0" the outline image, and any other non-empty value leaves it visible
        // with the layout's own image.
        if (!TextUtils.isEmpty(isMyFavorite) && !(isMyFavorite == "" && appId == null)) {

            findViewById<ImageView>(R.id.iv_title_collect).visibility = View.VISIBLE

            if (isMyFavorite == "1") {
                findViewById<ImageView>(R.id.iv_title_collect).setImageDrawable(resources.getDrawable(R.mipmap.collecting))

            } else if (isMyFavorite == "0") {
                findViewById<ImageView>(R.id.iv_title_collect).setImageDrawable(resources.getDrawable(R.mipmap.my_service_collection))
            }

        } else {
            findViewById<ImageView>(R.id.iv_title_collect).visibility = View.GONE
        }

        // Only "0" triggers addCollect; "1", null or any other value triggers deleteCollect. The
        // listener is attached even when the icon is hidden.
        findViewById<ImageView>(R.id.iv_title_collect).setOnClickListener {
            if (isMyFavorite == "0") {
                addCollect(appId!!)
            } else {
                deleteCollect(appId!!)
            }
        }

        loadData()
    }

    /**
     * Assigned in initWindow before loadData is called, so listFormat can write into it once the
     * response arrives.
     */
    private lateinit var appointmentAdapter: WorkAppointmentAdapter


    /**
     * 收藏应用
     */
    private fun addCollect(id: String) {
        var map = HashMap<String, String>()
        map.put("applicationId", id)
        ApiTrueClient.getInstance().service.addCollect(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose()).subscribe(object :
            ApiResponse<Any>(this) {

            override fun success(data: Any?) {
                // Flipping the field only after the server accepted the request keeps the next tap
                // in step with the server; on failure both the field and the icon stay unchanged.
                isMyFavorite = "1"
                findViewById<ImageView>(R.id.iv_title_collect).setImageDrawable(resources.getDrawable(R.mipmap.collecting))
                DialogUtils.showDialogWithCollect(this@WorkAppointmentActivity)
            }

            override fun failure(apiError: ApiError) {

            }
        })
    }

    /**
     * 取消收藏
     */
    private fun deleteCollect(id: String) {
        var map = HashMap<String, String>()
        map.put("applicationId", id)
        ApiTrueClient.getInstance().service.deleteCollect(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose()).subscribe(object :
            ApiResponse<Any>(this) {

            override fun success(data: Any?) {
                // Mirrors addCollect: "0" makes the next tap send addCollect again.
                isMyFavorite = "0"
                ToastTool.showToastInfo(this@WorkAppointmentActivity, "取消收藏")
                findViewById<ImageView>(R.id.iv_title_collect).setImageDrawable(resources.getDrawable(R.mipmap.my_service_collection))
            }

            override fun failure(apiError: ApiError) {

            }
        })
    }

    /**
     * 获取数据
     */
    private fun loadData() {
        // The body is built from an empty map, so the request carries no parameters.
        var map = HashMap<String, String>()
        ApiTrueClient.getInstance().service.getAddressDate(ApiRequest.getRequestBody(map)).compose(NetworkScheduler.compose()).subscribe(object :
            ApiResponse<ArrayList<AddressType>>(this) {
            override fun success(data: ArrayList<AddressType>?) {
                // A null payload leaves the current list as it is.
                data?.let { listFormat(it) }
            }

            override fun failure(apiError: ApiError) {
                ToastTool.showToastInfo(this@WorkAppointmentActivity, apiError.errMsg)
            }
        })
    }

    /**
     * 格式化列表数据
     */
    fun listFormat(list: ArrayList<AddressType>) {

        // 预约服务为接口响应的数据
        var firData = ArrayList<WorkAppointmentBean>()
        var prodBean = WorkAppointmentBean().also {
            it.titleName = "预约服务"
            // toList copies the response into a new list, so later changes to the passed ArrayList
            // don't reach this section.
            it.addressTypeList = list.toList()
        }
        firData.add(prodBean)

        // 更多服务为固定数据，目前固定一个选项 “预约信息查询”
        var moreBean = WorkAppointmentBean().also {
            it.titleName = "更多服务"
            it.addressTypeList = listOf(AddressType().also { its ->
                its.name = "预约信息查询"
                its.status = 0
            })
        }
        firData.add(moreBean)

        // Clearing before adding replaces the rows, so a second call still yields two sections,
        // not four; notifyDataSetChanged then redraws every row.
        with(appointmentAdapter) {
            data.clear()
            data.addAll(firData)
            notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_appointment
    }

    companion object {
        const val CODE: Int = 21
    }
}
