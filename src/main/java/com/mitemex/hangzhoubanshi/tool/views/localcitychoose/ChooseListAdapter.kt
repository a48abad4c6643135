package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mitemex.hangzhoubanshi.R

/**
 * 地址选择的列表：每行显示名称（v），已选中（check）的一行高亮。省、市、区三级各取自己的名称与选中状态。
 */
abstract class ChooseListAdapter<T : Any>(private val layoutId: Int, private val context: Context?) : BaseAdapter() {

    private var data: List<T> = ArrayList()

    fun setData(data: List<T>?) {
        this.data = data ?: ArrayList()
        notifyDataSetChanged()
    }

    protected abstract fun nameOf(bean: T): String?

    protected abstract fun isChecked(bean: T): Boolean

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val bean = data[position]
        val name = view.findViewById<TextView>(R.id.mine2_area_name)
        name.text = nameOf(bean)
        name.setTextColor(ContextCompat.getColor(view.context, if (isChecked(bean)) R.color.colorPrimary else R.color.color_3))
        return view
    }
}
