/*
 * Shows each task item's itemName in departGroupName and tags that view with the item, so the
 * single listener set through setLis can find which task was tapped.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowItem
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class TaskShowAdapter(context: Context, layoutId: Int, datas: ArrayList<TaskShowItem>)
    : BaseAdapter<TaskShowItem>(context, layoutId, datas) {

    /**
     * setLis must be called before any row binds, or reading this lateinit property throws.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(lis: View.OnClickListener) {
        this.listener = lis
    }

    override fun convert(holder: ViewHolder, t: TaskShowItem) {
        holder.itemView.findViewById<TextView>(R.id.departGroupName).text = t.itemName
        holder.itemView.findViewById<TextView>(R.id.departGroupName).tag = t
        holder.itemView.findViewById<TextView>(R.id.departGroupName).setOnClickListener(listener)
    }
}
