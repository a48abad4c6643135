/*
 * Shows each phone number string in one tv_guide_phone row of item_guide_phone, or of the layout
 * passed in, while click handling is set by whoever creates it.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R

class GuidePhoneAdapter(data: List<String>, layoutId: Int = R.layout.item_guide_phone)
    : BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null && item != null) {
            helper.itemView.findViewById<TextView>(R.id.tv_guide_phone).text = item
        }

    }
}
