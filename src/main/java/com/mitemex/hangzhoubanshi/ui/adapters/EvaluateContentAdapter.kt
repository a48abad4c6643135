package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.GridViewInfo

/**
 * 评价标签：每格显示一个标签，选中（isChecked）的标签高亮
 */
class EvaluateContentAdapter(private val context: Context, private val data: List<GridViewInfo>) : BaseAdapter() {

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_mine2_evaluate_tag, parent, false)
        val info = data[position]
        val tag = view.findViewById<TextView>(R.id.mine2_tag_name)
        tag.text = info.name
        tag.setTextColor(ContextCompat.getColor(context, if (info.isChecked) R.color.colorPrimary else R.color.color_3))
        return view
    }
}
