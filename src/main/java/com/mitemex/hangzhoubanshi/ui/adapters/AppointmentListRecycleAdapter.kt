/*
 * Shows plain strings as rows with an optional icon and reports the tapped string through the
 * OnItemClick callback.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class AppointmentListRecycleAdapter(context: Context, layoutId: Int, datas: ArrayList<String>) : BaseAdapter<String>(context, layoutId, datas) {
    lateinit var listener: View.OnClickListener
    lateinit var onItemClick: OnItemClick
    /**
     * One flag covers the whole list, and a change applies only to rows bound after it.
     */
    private var showIcon = false
    fun setLis(lis: View.OnClickListener) {
        listener = lis
    }

    fun setItemListener(onItemClick: OnItemClick) {
        this.onItemClick=onItemClick
    }

    fun setShowIcon(showIcon: Boolean) {
        this.showIcon = showIcon
    }

    override fun convert(holder: ViewHolder, t: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text =t
        holder.itemView.findViewById<ImageView>(R.id.iv_icon_default).visibility = if(showIcon) View.VISIBLE else View.GONE
        // onItemClick is read at tap time, so setItemListener must be called before the first tap,
        // not necessarily before binding.
        holder.itemView.setOnClickListener{
            onItemClick.onClick(t)
        }
    }
    interface OnItemClick{
        fun onClick(data:String)
        /**
         * This adapter only calls onClick; position is never invoked here.
         */
        fun position(p:Int)
    }
}
