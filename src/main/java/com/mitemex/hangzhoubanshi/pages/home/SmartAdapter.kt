/*
 * Binds HomeFrequentStage entries as small service tiles. Each tile shows a shortened title and an
 * icon loaded from iconUrl. Clicking a tile whose status is "0" opens the service through
 * LinkUtils with the item's link, application id and city-brain flag. Any other status shows the
 * item's offline message as a toast instead.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.widget.ImageView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils

class SmartAdapter(data: List<HomeFrequentStage>, layoutId: Int = R.layout.item_smart_stage_item) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper == null || item == null) return

        // Names shorter than 10 characters are shown whole. A 10-character or longer name keeps
        // its first 9 characters plus "...", so "ABCDEFGHIJ" becomes "ABCDEFGHI...".
        val itemName = if (item.itemName.length < 10) {
            item.itemName
        } else {
            item.itemName.substring(0, 9) + "..."
        }

        helper.setText(R.id.item_small_item_title, itemName)

        // A null icon URL is passed to loadView as an empty string.
        helper.itemView.findViewById<ImageView>(R.id.item_small_item_icon).loadView(url = item.iconUrl ?: "")
        helper.itemView.setOnClickListener {

            // Only status "0" opens the service, so status.toInt() is always 0 in this branch.
            if (item.status == "0") {
                LinkUtils.onServiceClick(
                    mContext, LinkParam(
                        item.bl,
                        item.applicationId,
                        item.status.toInt(),
                        "${item.applicationId}",
                        item.isCityBrain,
                        item.itemName
                    )
                )
            } else {
                // Every status other than "0" shows the item's messageOffline text in a short
                // toast.
                Toast.makeText(mContext, "${item.messageOffline}", Toast.LENGTH_SHORT).show()
            }



        }


    }
}
