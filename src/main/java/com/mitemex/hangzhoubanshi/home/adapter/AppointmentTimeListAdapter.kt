/*
 * Lists bookable time slots. Each slot is shown as available with a remaining count, full, or
 * expired, and only available slots forward taps to the registered OnAppointmentTimeClick. Because
 * views are recycled, every branch resets the divider, the count, the label and the click
 * listener.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.event.AppointmentTime
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class AppointmentTimeListAdapter(context: Context, layoutId: Int, datas: ArrayList<AppointmentTime>) :
    BaseAdapter<AppointmentTime>(context, layoutId, datas) {

    /**
     * The callback a screen implements to receive the slot the user picked.
     */
    interface OnAppointmentTimeClick {
        fun onClickTime(time: AppointmentTime)
    }

    /**
     * The listener is read when a tap happens, not when the row is bound. Calling setListener
     * after binding therefore still affects rows already on screen.
     */
    private var listener: OnAppointmentTimeClick? = null

    fun setListener(listener: OnAppointmentTimeClick) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: AppointmentTime) {
        // the divider is hidden only below the last item; recycled views get it back
        if(t == datas!![datas!!.size-1]){
            holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.time).text = t.dateTime
        // When access is false, the slot is grey and marked expired, whatever its count.
        if (t.access) {
            holder.itemView.findViewById<TextView>(R.id.time)
                .setTextColor(ContextCompat.getColor(context, R.color.color_3))
            // A reachable slot with nums 0 is treated as full. For example, nums 3 shows 3 in the
            // amount view and stays tappable.
            if (t.nums == 0){
                holder.itemView.findViewById<LinearLayout>(R.id.ll_amount).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.unavailable).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.unavailable).text = "已约满"
                // An empty listener replaces any handler left from a recycled row, so tapping a
                // full slot does nothing.
                holder.itemView.setOnClickListener { }
            }else{
                holder.itemView.findViewById<LinearLayout>(R.id.ll_amount).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.amount).text = t.nums.toString()
                holder.itemView.findViewById<TextView>(R.id.unavailable).visibility = View.GONE
                holder.itemView.setOnClickListener {
                    listener?.onClickTime(t)
                }
            }

        } else {
            holder.itemView.findViewById<TextView>(R.id.time)
                .setTextColor(ContextCompat.getColor(context, R.color.color_9))
            holder.itemView.findViewById<LinearLayout>(R.id.ll_amount).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.unavailable).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.unavailable).text = "已过期"
            holder.itemView.setOnClickListener { }
        }
    }
}
