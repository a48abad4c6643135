/*
 * Binds DownloadItem rows: it writes the name and a formatted date into text views, and tags the
 * row, share and delete views with the item itself. One shared click listener can then find the
 * item from the view's tag. setLis and setLongLis must be called before any row binds, because
 * both listeners are lateinit and reading them unset throws.
 */
package com.mitemex.hangzhoubanshi.mine.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.DownloadItem
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class MineDownloadListAdapter(context: Context,layoutId: Int,datas: ArrayList<DownloadItem>): BaseAdapter<DownloadItem>(
    context,
    layoutId,
    datas
) {
    lateinit var listener:View.OnClickListener
    lateinit var longListener:View.OnLongClickListener
    fun setLis(lis: View.OnClickListener){
        this.listener = lis
    }
    fun setLongLis(lis: View.OnLongClickListener){
        this.longListener = lis
    }
    /**
     * The row layout gets both click and long-click, while share and delete get click only. All
     * three clicks go to the same listener, which has to tell them apart by view id.
     */
    override fun convert(holder: ViewHolder, t: DownloadItem) {
        holder.itemView.findViewById<TextView>(R.id.departGroupName).text = t.name
        holder.itemView.findViewById<TextView>(R.id.departTimeName).text = getDateToString(t.time)
        holder.itemView.findViewById<LinearLayout>(R.id.mine_download_ll).tag = t
        holder.itemView.findViewById<LinearLayout>(R.id.mine_download_ll).setOnClickListener(listener)
        holder.itemView.findViewById<LinearLayout>(R.id.mine_download_share_ll).tag = t
        holder.itemView.findViewById<LinearLayout>(R.id.mine_download_share_ll).setOnClickListener(listener)
        holder.itemView.findViewById<LinearLayout>(R.id.mine_download_ll).setOnLongClickListener(longListener)
        holder.itemView.findViewById<TextView>(R.id.itemDelete).tag = t
        holder.itemView.findViewById<TextView>(R.id.itemDelete).setOnClickListener(listener)
    }
    //时间戳转日期
    fun getDateToString(time: String): String {
        // time holds epoch milliseconds as text, so toLong throws NumberFormatException on
        // non-numeric input.
        val l = time.toLong()
        val d: Date = Date(l)
        // The pattern keeps only the day, and a new formatter is built on each call using the
        // device's default time zone.
        val sf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return sf.format(d)
    }
}
