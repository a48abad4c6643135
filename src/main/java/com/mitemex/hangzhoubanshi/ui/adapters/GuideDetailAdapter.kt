/*
 * Binds guide detail rows of two kinds: type 0 shows a name with one fixed icon, and type 1 shows
 * a name, a different icon and a nested list of phone numbers taken from the item's
 * comma-separated value. Tapping a number opens the dialer with that number filled in, through the
 * GuidePhoneAdapter built for the row.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage

class GuideDetailAdapter(data: MutableList<ItemTabsMessage>) : BaseMultiItemQuickAdapter<ItemTabsMessage, BaseViewHolder>(data) {
    init {
        // Each item's itemType picks the layout, so both layouts need the name and icon views
        // looked up in convert, and the type 1 layout also needs rcv_guide_phone.
        addItemType(0, R.layout.item_guide_detail)
        addItemType(1, R.layout.item_guide_detail_list)
    }

    override fun convert(helper: BaseViewHolder?, item: ItemTabsMessage?) {
        if (helper != null && item != null) {
            when (item.itemType) {
                0 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_guide_detail_name).text = item.name
                    helper.itemView.findViewById<ImageView>(R.id.item_guide_detail_my_iv).setImageResource(R.mipmap.banliliucheng)
                }
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_guide_detail_name).text = item.name
                    helper.itemView.findViewById<ImageView>(R.id.item_guide_detail_my_iv).setImageResource(R.mipmap.zixundianhua)

                    // With a null value the nested list is cleared, so a reused row shows no
                    // numbers from an earlier binding.
                    item.value?.let { currentItemValue ->
                        val split = currentItemValue.split(',')
                        // Splitting keeps empty parts: "123,456" gives [123, 456], "123," gives
                        // [123, ] with an empty last entry, and an empty value gives one empty
                        // entry.
                        Log.d("Phone", split.toString())
                        // A new layout manager and adapter are built on every bind, replacing
                        // whatever the row held from an earlier item.
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_guide_phone).layoutManager = LinearLayoutManager(helper.itemView.context)

                        val adapter = GuidePhoneAdapter(split)
                        adapter.setOnItemClickListener { _, _, position ->
                            val intent = Intent(Intent.ACTION_DIAL)
                            // The click position indexes the same split list the nested adapter
                            // shows, so position 1 of "123,456" dials 456; ACTION_DIAL only opens
                            // the dialer with the number and does not place the call.
                            intent.data = Uri.parse("tel:" + split[position])
                            mContext.startActivity(intent)
                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_guide_phone).adapter = adapter
                    } ?: run {
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_guide_phone).adapter = null
                    }
                }
            }
        }

    }

}
