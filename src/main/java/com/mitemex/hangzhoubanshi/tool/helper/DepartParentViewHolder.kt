package com.mitemex.hangzhoubanshi.tool.helper

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Work

/**
 * Parent row of a theme's work list: the matter's name and the department that handles it.
 */
class DepartParentViewHolder(context: Context, view: View) : ParentViewHolder(context, view) {

    override fun bindView(dataBean: Work, pos: Int, listener: ItemClickListener) {
        super.bindView(dataBean, pos, listener)
        view.findViewById<TextView>(R.id.work_item_dept).text = dataBean.item?.leadDept
    }
}
