package com.mitemex.hangzhoubanshi.tool.helper

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Work

/**
 * Parent row of a work list: the matter's name (search results mark words with HTML tags).
 * A tap hands the row to the listener, whose adapter decides what opens or expands.
 */
open class ParentViewHolder(protected val mContext: Context, protected val view: View) : RecyclerView.ViewHolder(view) {

    open fun bindView(dataBean: Work, pos: Int, listener: ItemClickListener) {
        view.findViewById<TextView>(R.id.work_item_name).text = Html.fromHtml(dataBean.item?.itemName ?: "")
        view.setOnClickListener { listener.onExpandChildren(dataBean) }
    }
}
