/*
 * Binds each search-result TaskShowDetailS into an HTML-rendered name, a department line and a
 * status badge. The name view carries the row item as its tag and the listener from setLis, so one
 * shared listener can tell rows apart. type only affects the badge.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

/**
 * 搜索“查看更多”的结果列表（办事事项 3、办事指南 4、应用 5、办事预约 8）。
 * 点击交给 setLis 设置的监听，被点的 departName 视图的 tag 是该行的 TaskShowDetailS。
 */
class SearchMoreCcAdapter(context: Context, layoutId: Int, datas: ArrayList<TaskShowDetailS>, private val type: Int)
    : BaseAdapter<TaskShowDetailS>(context, layoutId, datas) {

    /**
     * lateinit: setLis must run before the first bind.
     */
    lateinit var listener: View.OnClickListener

    fun setLis(lis: View.OnClickListener) {
        this.listener = lis
    }

    override fun convert(holder: ViewHolder, t: TaskShowDetailS) {
        // 搜索结果的名称带有高亮标签，绿色换成主题蓝
        val name = if (!TextUtils.isEmpty(t.itemOutputName)) t.itemOutputName else (t.itemName ?: "").replace("green", "#62a7fe")
        // itemOutputName is shown untouched when it is non-empty. Otherwise a null itemName
        // becomes empty text, and color='green' in itemName becomes color='#62a7fe'.
        holder.itemView.findViewById<TextView>(R.id.departName).apply {
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(name)
            tag = t
            setOnClickListener(listener)
        }

        // A non-null but empty qlDep still wins over catalogName, and the line is then hidden.
        val dept = t.qlDep ?: t.catalogName
        holder.itemView.findViewById<TextView>(R.id.departDesc).apply {
            visibility = if (dept.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = dept ?: ""
        }

        // 维护中的事项都有标记，应用（5）另有“禁用”
        holder.itemView.findViewById<TextView>(R.id.departStatus).apply {
            // Status "2" wins for any type, and "1" shows the disabled badge only when type is 5.
            // Any other case hides the badge, which also clears a recycled row.
            when {
                t.status == "2" -> {
                    visibility = View.VISIBLE
                    text = "维护中"
                }
                type == 5 && t.status == "1" -> {
                    visibility = View.VISIBLE
                    text = "禁用"
                }
                else -> visibility = View.GONE
            }
        }
    }
}
