/*
 * Shows each GridViewInfo as one reused TextView cell whose selected state mirrors isChecked, with
 * the position doubling as the item id.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.GridViewInfo

/**
 * 评价标签网格：每格一个标签，选中的标签高亮
 */
class EvaluateContentAdapter(private val context: Context, private val list: ArrayList<GridViewInfo>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): GridViewInfo = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast needs item_evaluate_content's root to be a TextView. isSelected is reassigned
        // on every bind so a recycled cell drops the previous row's state.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_evaluate_content, parent, false)) as TextView
        view.text = list[position].name
        view.isSelected = list[position].isChecked
        return view
    }
}
