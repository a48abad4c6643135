/*
 * Binds MineTask rows to the title, department and time text views, and tags the row layout with
 * its task so one shared click listener can read it back. setLis must run before any row binds,
 * because listener is lateinit.
 */
package com.mitemex.hangzhoubanshi.mine.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.MineTask
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

import java.util.ArrayList

class MineTaskAdapter(context: Context,layoutId: Int,datas: ArrayList<MineTask>): BaseAdapter<MineTask>(context,layoutId,datas) {

    lateinit var listener:View.OnClickListener
    fun setLis(lis: View.OnClickListener){
        this.listener = lis
    }

    override fun convert(holder: ViewHolder, t: MineTask) {
        // A null item or dept leaves the text view empty through the safe call.
        holder.itemView.findViewById<TextView>(R.id.title).text = t.item?.valueSel
        holder.itemView.findViewById<TextView>(R.id.depart).text = t.dept?.valueSel
        // A null applyTime shows the label followed by "null", because string concatenation prints
        // null values.
        holder.itemView.findViewById<TextView>(R.id.time).text = "办理时间："+ t.applyTime?.value

        holder.itemView.findViewById<LinearLayout>(R.id.itemLayout).tag = t
        holder.itemView.findViewById<LinearLayout>(R.id.itemLayout).setOnClickListener(listener)
    }
}
