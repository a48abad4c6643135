/*
 * Renders one appointment per row with its name, department, booker, creation time and a status
 * label. A tap on the row opens one of two screens, chosen by the status, and hands the whole
 * AdministrationBean over as an intent extra.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.home.activity.AppointmentDefaultActivity
import com.mitemex.hangzhoubanshi.pages.appoint.ActivateAppointmentActivity
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil

class AppointmentListAdapter(
    datas: ArrayList<AdministrationBean>,
    layoutId: Int = R.layout.item_appointment
) : BaseQuickAdapter<AdministrationBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: AdministrationBean?) {
        if (helper == null || item == null) return
        helper.itemView.apply {
            findViewById<TextView>(R.id.appointment_name).text = item.itemName
            findViewById<TextView>(R.id.appointment_department).text = item.depName
            findViewById<TextView>(R.id.appointment_user).text = "预约人: ${item.name}"
            // createTime is passed through TimeUtil.formatTime with a minute-precision pattern, so
            // seconds are not shown.
            findViewById<TextView>(R.id.appointment_time).text =
                TimeUtil.formatTime(item.createTime, "yyyy-MM-dd HH:mm")

            // Only statuses 0–3 set a label here; any other status clears it.
            when (item.status) {
                0 -> findViewById<TextView>(R.id.appointment_status).text = "预约成功"

                1 -> {
                    findViewById<TextView>(R.id.appointment_status).text = "已激活"

                }

                2 -> findViewById<TextView>(R.id.appointment_status).text = "已过期"

                3 -> findViewById<TextView>(R.id.appointment_status).text = "已取消"

                else -> findViewById<TextView>(R.id.appointment_status).text = ""
            }
            // Each bind replaces the row's click listener, so the listener always captures the
            // item currently bound to that view.
            setOnClickListener {
                if (item.status == 0) {
                    // Only status 0 leads to ActivateAppointmentActivity under the key
                    // extra_appointment. The receiving screen has to read that exact key.
                    mContext.startActivity(
                        Intent(
                            mContext,
                            ActivateAppointmentActivity::class.java
                        ).putExtra("extra_appointment",item)
                    )
                } else {
                    // Every other status, including ones without a label, goes to
                    // AppointmentDefaultActivity under KEY_APPOINTMENT_DEFAULT. Passing the bean
                    // through putExtra means AdministrationBean must be Parcelable or
                    // Serializable.
                    mContext.startActivity(
                        Intent(
                            mContext,
                            AppointmentDefaultActivity::class.java
                        ).putExtra("KEY_APPOINTMENT_DEFAULT",item)
                    )

                }
            }

        }
    }
}
