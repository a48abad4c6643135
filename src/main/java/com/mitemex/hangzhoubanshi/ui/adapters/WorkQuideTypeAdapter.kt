package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Area

/**
 * 事项指南筛选：地区列表，每行显示地区名称
 */
class WorkQuideTypeAdapter(context: Context, list: ArrayList<Area>) :
    ArrayAdapter<Area>(context, R.layout.item_work_quide_type, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.name }
}
