/*
 * Shared row adapter for the filter lists: subclasses only pass label, which maps an item to its
 * row text.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R

/**
 * 事项指南筛选弹框的列表：每行一个文字，由 label 从条目取出
 */
open class GuideFilterAdapter<T>(context: Context, list: List<T>, private val label: (T) -> String?) :
    ArrayAdapter<T>(context, R.layout.item_work_quide_type, list) {

    /**
     * ArrayAdapter first inflates or recycles the row and fills it, and then label's text
     * overwrites it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = label(getItem(position)!!) }
}
