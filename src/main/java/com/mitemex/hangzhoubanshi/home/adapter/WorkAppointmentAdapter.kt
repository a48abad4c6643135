/*
 * Binds each appointment category as a title above a nested list of its address types. A tap on an
 * address type picks a route. Status 1 does nothing. The name "预约信息查询" opens the query screen. Any
 * other entry opens the appointment list, carrying an AppointmentInfo filled from the current user
 * and the tapped address type.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.content.Intent
import android.util.Log
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentInfo
import com.mitemex.hangzhoubanshi.domain.bean.WorkAppointmentBean
import com.mitemex.hangzhoubanshi.home.activity.AppointmentListActivity
import com.mitemex.hangzhoubanshi.home.activity.QueryAppointmentsActivity

class WorkAppointmentAdapter(
    data: List<WorkAppointmentBean>,
    layoutId: Int = R.layout.item_home_banner_v
) : BaseQuickAdapter<WorkAppointmentBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: WorkAppointmentBean?) {
        if (helper != null && item != null) {
            // Items with a null addressTypeList bind nothing, so a recycled row keeps the previous
            // item's title and nested list.
            if (item.addressTypeList != null){
                (helper.itemView.findViewById(R.id.tv_home_banner_v_title) as TextView).text =
                    item.titleName
                val rv: RecyclerView =
                    helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v)
                // A new layout manager and a new nested adapter are created on every bind of the
                // row.
                rv.layoutManager = LinearLayoutManager(mContext)
                val adapter = AppointmentAddressAdapter(item.addressTypeList!!)
                // The lambda's own adapter parameter shadows the outer one. The position indexes
                // item.addressTypeList, which is the same list the nested adapter shows.
                adapter.setOnItemClickListener { adapter, view, position ->
                    Log.d("Address", item.addressTypeList!![position].name.toString())
                    if (item.addressTypeList!![position].status == 1){
                        //当前区域暂未开放
                    }else if (item.addressTypeList!![position].name == "预约信息查询"){
                        val bIntent = Intent(mContext, QueryAppointmentsActivity::class.java)
                        mContext.startActivity(bIntent)
                    }else {
                        val intent = Intent(mContext, AppointmentListActivity::class.java)
                        //填入当前用户信息
                        val appointmentInfo = AppointmentInfo()
                        // If there is no user info, the fields fall back to empty strings and a
                        // userId of 0 rather than stopping the launch.
                        appointmentInfo.sfzh = App.instance.getUserInfo()?.certNo ?: ""
                        appointmentInfo.telephone = App.instance.getUserInfo()?.mobile ?: ""
                        appointmentInfo.userId = App.instance.getUserInfo()?.custUserId ?: 0
                        appointmentInfo.addressType = item.addressTypeList!![position]
                        intent.putExtra("KEY_APPOINTMENT_INFO", appointmentInfo)
                        intent.putExtra("KEY_TITLE", item.addressTypeList!![position].name)
                        intent.putExtra("KEY_CODE", 20)
                        mContext.startActivity(intent)
                    }
                }

                (helper.itemView.findViewById(R.id.rcv_home_banner_v) as RecyclerView).adapter =
                    adapter
            }

            }

    }
}
