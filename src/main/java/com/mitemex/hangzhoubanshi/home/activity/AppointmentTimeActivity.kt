/*
 * Shows the bookable time slots for one group and passes the chosen slot on to
 * MakeAppointmentActivity. onCreate reads the group id and the serialized AppointmentInfo from the
 * launching Intent. It then wires an initially empty AppointmentTimeListAdapter with this activity
 * as its click listener and calls getAppointTime. The network callback fills the adapter with only
 * the slots marked access. A tap comes back through onClickTime, which writes the slot into
 * appointmentInfo before sending it on.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentInfo
import com.mitemex.hangzhoubanshi.home.adapter.AppointmentTimeListAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.event.AppointmentTime

/**
 * @Description 选择预约时间界面
 */
class AppointmentTimeActivity: BaseActivity(), AppointmentTimeListAdapter.OnAppointmentTimeClick {

    lateinit var adapter: AppointmentTimeListAdapter
    /**
     * Set only from the launching Intent and never replaced, so each tap in onClickTime overwrites
     * the time stored on this same object before it is sent.
     */
    private lateinit var appointmentInfo: AppointmentInfo

    private var groupId = 0
    private var date: String? = null

    companion object {
        const val GROUP_ID = "GROUP_ID"
        const val DATE = "DATE"
        const val CODE: Int = 18
    }

    override fun onClickTime(time: AppointmentTime) {
        // The !! means a slot whose dateTime is null throws here, before the time is stored or the
        // next screen starts.
        Log.d(DATE, time.dateTime!!)
        appointmentInfo.appointmentTime = time
        val it = Intent(this, MakeAppointmentActivity::class.java)
        it.putExtra("KEY_APPOINTMENT_INFO", appointmentInfo)
        startActivity(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_appointment_time)

        // A missing group id falls back to 0, and that 0 is still sent as groupId in the time
        // request.
        groupId = intent.getIntExtra(GROUP_ID, 0)
        date = intent.getStringExtra(DATE)
        // Without appointment info there is nothing to complete, so the screen closes. Returning
        // here stops the rest of setup, which would otherwise read the unset lateinit field and
        // start the request.
        if (intent.getSerializableExtra("KEY_APPOINTMENT_INFO") == null) {
            finish()
            return
        }
        appointmentInfo = intent.getSerializableExtra("KEY_APPOINTMENT_INFO") as AppointmentInfo
        findViewById<TextView>(R.id.titlebarTitle).text = "选择业务办理时间"
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_appointment_search).visibility = View.GONE
        adapter = AppointmentTimeListAdapter(this, R.layout.item_appointment_time, ArrayList())
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getAppointTime()
    }

    /**
     * 获取预约当天时间
     */
    private fun getAppointTime() {
        val requestMap = HashMap<String, Any>()
        requestMap["groupId"] = groupId
        ApiTrueClient.getInstance().service.getTimeData(ApiRequest.getRequestBody(requestMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<AppointmentTime>>(this) {
                override fun success(data: ArrayList<AppointmentTime>?) {
                    // A null or empty response leaves the adapter untouched. A non-empty response
                    // in which no slot has access refreshes the adapter with an empty list.
                    if (data != null && data.size > 0) {
                        val list = ArrayList<AppointmentTime>()
                        data.forEach {
                            if (it.access) {
                                list.add(it)
                            }
                        }
                        adapter.refreshDatas(list)
                    }
                }

                override fun failure(apiError: ApiError) {
                    Log.i("jsc", "" + apiError.errMsg)
                }
            })
    }

}
