/*
 * Lists MMM entries by name in popup_item_sheet rows, tags each row's view with its entry and
 * attaches the shared click listener.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.MMM
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class VideoListAdapter(context: Context, layoutId: Int, datas: ArrayList<MMM>)
    : BaseAdapter<MMM>(context, layoutId, datas) {
    /**
     * setListener and onClickListener both write this field, so the later call wins, and the
     * change reaches only rows bound after it.
     */
    private var listener: View.OnClickListener? = null
    fun getListener(): View.OnClickListener? {
        return listener
    }
    fun setListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    fun onClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }
    override fun convert(holder: ViewHolder, t: MMM) {
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).text = t.name
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).tag = t
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).setOnClickListener(listener)
    }
}
