package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.QuideTypeDepart

/**
 * 事项指南筛选：部门列表，每行显示部门名称
 */
class WorkDepartListAdapter(context: Context, list: ArrayList<QuideTypeDepart>) :
    ArrayAdapter<QuideTypeDepart>(context, R.layout.item_work_quide_type, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.name }
}
