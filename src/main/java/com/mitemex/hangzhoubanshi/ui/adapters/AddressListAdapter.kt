/*
 * Binds each Address to a swipeable list row showing the receiver, a masked phone number, area
 * plus street address and a default marker. The edit and delete controls carry the row's Address
 * as their view tag and share one click listener. setLis must supply that listener before any row
 * is bound, because convert reads the lateinit field.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.Address
import com.mitemex.hangzhoubanshi.tool.views.SwipeMenuLayout
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class AddressListAdapter(context: Context, layoutId: Int, datas: ArrayList<Address>) : BaseAdapter<Address>(context, layoutId, datas) {
    lateinit var listener: View.OnClickListener
    fun setLis(lis: View.OnClickListener) {
        listener = lis
    }

    override fun convert(holder: ViewHolder, t: Address) {
        holder.itemView.findViewById<TextView>(R.id.name).text = t.receiver
        var mobile = t.mobile!!
        // Masking keeps the first three and last two characters and stars the rest. For example,
        // "13812345678" becomes "138" plus six stars plus "78". The arithmetic expects at least
        // five characters.
        var newMobile = mobile.substring(0, 3)//保留号码的前3位
        for(i in 0 until mobile.length-5){
            newMobile+="*"
        }
        newMobile+=mobile.substring(mobile.length-2,mobile.length)
        holder.itemView.findViewById<TextView>(R.id.mobile).text = newMobile
        holder.itemView.findViewById<TextView>(R.id.address).text = t.area + t.address
        // Both branches set visibility because a recycled row keeps the previous item's state.
        if (t.status == "1") {
            holder.itemView.findViewById<TextView>(R.id.defaultMark).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.defaultMark).visibility = View.GONE
        }
        holder.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenu).setSwipeEnable(true)
        // The Address tag lets the shared listener recover which row's item was tapped.
        holder.itemView.findViewById<TextView>(R.id.itemDelete).tag = t
        holder.itemView.findViewById<TextView>(R.id.itemDelete).setOnClickListener(listener)
        holder.itemView.findViewById<ImageView>(R.id.edit).tag = t
        holder.itemView.findViewById<ImageView>(R.id.edit).setOnClickListener(listener)
    }
}
