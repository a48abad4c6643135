/*
 * Lists the current user's appointments split into two status groups. initWindow creates the
 * adapter with an empty list. onResume refetches every time the screen comes back to the
 * foreground, so changes made elsewhere appear on return. A non-empty result is regrouped by
 * updateAppointment and the list is shown instead of the empty view. A failed request leaves the
 * views as they were.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentListType
import com.mitemex.hangzhoubanshi.home.adapter.AppointmentListTypeAdapter
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

class QueryAppointmentsActivity : BlackBaseActivity() {

    companion object {
        /**
         * Intent key under which ReservationVouchersActivity reads an AdministrationBean.
         */
        const val EXTRA_APPOINTMENT = "extra_appointment"
    }

    /**
     * It must be assigned in initWindow before updateAppointment runs, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AppointmentListTypeAdapter

    override fun initWindow() {
        findViewById<TextView>(R.id.titlebarTitle).text = "预约记录"
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.appointment_recyclerView).layoutManager  = LinearLayoutManager(this)
        adapter = AppointmentListTypeAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.appointment_recyclerView).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_appointments
    }

    override fun onResume() {
        super.onResume()
        getAppointments()
    }

    private fun getAppointments() {
        val paramMaps = HashMap<String, String>()
        // With no user info, the safe call yields null and toString() turns it into the string
        // "null", which is then sent as the userId.
        paramMaps["userId"] = App.getInstance().userInfo?.custUserId.toString()

        ApiTrueClient.getInstance().service.getReservationList(ApiRequest.getRequestBody(paramMaps))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArrayList<AdministrationBean>>(this) {
                override fun success(data: ArrayList<AdministrationBean>?) {
                    // Both a null and an empty result switch to the empty view.
                    if (data != null && data.size > 0) {
                        updateAppointment(data)

                        findViewById<LinearLayout>(R.id.app_emptyView).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.appointment_recyclerView).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.app_emptyView).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.appointment_recyclerView).visibility = View.GONE
                    }
                }

                override fun failure(apiError: ApiError) {
                }
            })
    }

    internal fun updateAppointment(data: ArrayList<AdministrationBean>) {
        // Both groups are always added, even when empty, so the adapter always receives exactly
        // two entries. For statuses [0, 2, 5, 1], group 0 gets one item, group 1 gets two, and the
        // item with status 5 is dropped.
        val list = ArrayList<AppointmentListType>()
        // status 0 goes to the first group, 1..3 to the second; others are skipped
        list.add(AppointmentListType(0, ArrayList()))
        list.add(AppointmentListType(1, ArrayList()))
        for (item in data) {
            when (item.status) {
                0 -> list[0].dataList.add(item)
                1,2,3 -> list[1].dataList.add(item)
                else -> {
                }
            }
        }
        // The adapter's own data list is replaced in place before notifying it, because the
        // adapter keeps that list rather than this local one.
        adapter.data.clear()
        adapter.data.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
