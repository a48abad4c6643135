/*
 * Binds each Help to a title row and an answer row, showing the answer only when isSelect is true;
 * the adapter itself never changes isSelect.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Help

/**
 * 帮助中心列表：每行显示问题标题，选中（isSelect）的一行展开显示解答
 */
class HelpListAdapter(private val context: Context, private val data: List<Help>) : BaseAdapter() {

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_mine2_help, parent, false)
        val help = data[position]
        view.findViewById<TextView>(R.id.mine2_help_title).text = help.prombleTitle
        val answer = view.findViewById<TextView>(R.id.mine2_help_answer)
        answer.text = help.interpretation
        // Visibility is set both ways on every bind so a recycled view doesn't keep another row's
        // open answer. A null isSelect counts as collapsed.
        answer.visibility = if (help.isSelect == true) View.VISIBLE else View.GONE
        return view
    }
}
