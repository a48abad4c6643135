package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.WorkQuide

/**
 * 事项指南筛选：主题、个人对象或法人对象列表，每行显示分类的文字（value）
 */
class WorkQuideThemeAdapter(context: Context, list: ArrayList<WorkQuide>) :
    ArrayAdapter<WorkQuide>(context, R.layout.item_work_quide_type, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)?.value }
}
