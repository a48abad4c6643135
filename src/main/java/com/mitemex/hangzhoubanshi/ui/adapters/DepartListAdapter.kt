/*
 * Lists DepartmentBean items by area name. The name view carries its DepartmentBean as a tag and
 * forwards clicks to the shared listener.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.DepartmentBean
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class DepartListAdapter(context: Context, layoutId: Int, datas: ArrayList<DepartmentBean>) : BaseAdapter<DepartmentBean>(context, layoutId, datas) {
    /**
     * Must be set through setLis before any row is bound, since convert reads this lateinit field.
     */
    lateinit var listener: View.OnClickListener
    fun setLis(lis: View.OnClickListener) {
        listener = lis
    }

    override fun convert(holder: ViewHolder, t: DepartmentBean) {
        holder.itemView.findViewById<TextView>(R.id.areaServiceName).text = t.areaName
        holder.itemView.findViewById<TextView>(R.id.areaServiceName).tag = t
        holder.itemView.findViewById<TextView>(R.id.areaServiceName).setOnClickListener(listener)
    }
}
