/*
 * Binds one selectable address entry. The entry's status switches the name between dark and grey
 * text and decides whether the trailing iv_appointment_open image shows.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.h5container.utils.Log
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.event.AddressType
import com.mitemex.hangzhoubanshi.tool.extensions.setTextColor

class AppointmentAddressAdapter(
    data: List<AddressType?>,
    layoutId: Int = R.layout.item_appointment_address
) : BaseQuickAdapter<AddressType, BaseViewHolder>(layoutId, data) {

    /**
     * The constructor accepts nullable entries, and this early return skips binding for any null
     * entry.
     */
    override fun convert(helper: BaseViewHolder?, item: AddressType?) {
        if (helper == null || item == null) return
        helper.itemView.findViewById<TextView>(R.id.appointment_department).apply {
            Log.d("办事预约有什么：-------","==========${item.name}")
            text = item.name
            // Status 0 gives #333333 and every other status gives #999999. For example, status 1
            // renders grey.
            setTextColor(this, if(item.status == 0) Color.parseColor("#333333") else Color.parseColor("#999999"))
        }
        helper.itemView.findViewById<ImageView>(R.id.iv_appointment_open)
            .setVisibility(if(item.status == 0) View.INVISIBLE else View.VISIBLE)

    }

}
