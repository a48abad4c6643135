/*
 * Shows appointments grouped into sections. Each section row sets a title from its type and fills
 * its own nested RecyclerView with an AppointmentListAdapter built from that section's dataList.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AppointmentListType

class AppointmentListTypeAdapter(
    datas: ArrayList<AppointmentListType>,
    layoutId: Int = R.layout.item_appointment_list_type
) : BaseQuickAdapter<AppointmentListType, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AppointmentListType?) {

        // Type 0 and type 1 each get a title. Any other or missing type shows an empty title.
        helper?.itemView?.findViewById<TextView>(R.id.tv_stage_title)?.text =
            when (item?.type) {
                0 -> "当前预约"
                1 -> "历史预约"
                else -> ""
            }
        helper?.itemView?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_appointment_list)?.apply {
            // A fresh LinearLayoutManager is attached on every bind, replacing the one left on a
            // recycled view.
            layoutManager = LinearLayoutManager(mContext)

        }
        // The double-bang operator makes a non-null item with a non-null dataList a precondition.
        // Otherwise binding throws NullPointerException.
        val list = item?.dataList!!

        // A new inner adapter is created for every bind, so the nested list always matches the
        // section now bound.
        val appointmentListAdapter = AppointmentListAdapter(
            list

        )
        helper?.itemView?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_appointment_list)?.adapter =
            appointmentListAdapter


    }
}
