/*
 * Binds each WorkOperate item to one list row: it sets the name text, the icon drawable and a
 * click target. It stores the item on the click target and attaches the same listener to every
 * row.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.WorkOperate
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class WorkChildOpeAdapter : BaseAdapter<WorkOperate> {
    constructor(context: Context, layoutId: Int, datas: ArrayList<WorkOperate>) : super(
        context,
        layoutId,
        datas
    )

    /**
     * Must be set through setLis before any row is bound, because convert reads it and an unset
     * lateinit property throws.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(lis: View.OnClickListener) {
        listener = lis
    }

    override fun convert(holder: ViewHolder, t: WorkOperate) {
        holder.itemView.findViewById<TextView>(R.id.name).text = t.name
        // url is used as a drawable resource id, and the !! throws if it is null.
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(t.url!!)
        // Storing the bound item as the tag lets the single shared listener tell the rows apart.
        holder.itemView.findViewById<LinearLayout>(R.id.workTheme).tag = t
        holder.itemView.findViewById<LinearLayout>(R.id.workTheme).setOnClickListener(listener)

    }
}
