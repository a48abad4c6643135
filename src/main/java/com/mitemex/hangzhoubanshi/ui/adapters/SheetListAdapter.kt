/*
 * Lists SheetBean entries as text rows. Each row's view carries its SheetBean as the tag and
 * shares one click listener, so the handler reads the tapped entry from the view.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.SheetBean
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class SheetListAdapter(context: Context, layoutId: Int, datas: ArrayList<SheetBean>) : BaseAdapter<SheetBean>(context, layoutId, datas) {

    /**
     * May stay null. Rows bound while it is null get no handler, and rows bound earlier keep the
     * old listener until they are bound again.
     */
    var listener: View.OnClickListener? = null

    fun onClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: SheetBean) {
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).text = t.text
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).tag = t
        holder.itemView.findViewById<TextView>(R.id.popup_item_sheet).setOnClickListener(listener)
    }
}
