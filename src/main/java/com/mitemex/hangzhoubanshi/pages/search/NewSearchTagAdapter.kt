/*
 * Adapter for plain tag strings: each row shows its string unchanged in item_tv_tag, using
 * item_search_new_tag unless another layout id is passed.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class NewSearchTagAdapter(data: List<String>, layoutId: Int = R.layout.item_search_new_tag) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId,data) {


    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null && item != null) {
            helper.itemView.findViewById<TextView>(R.id.item_tv_tag).text = item
        }
    }

}
