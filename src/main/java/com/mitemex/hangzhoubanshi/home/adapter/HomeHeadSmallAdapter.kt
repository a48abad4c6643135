/*
 * A compact version of the header entries that binds only the icon from iconUrl2.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage

class HomeHeadSmallAdapter(data: MutableList<HomeFrequentStage>, layoutId: Int = R.layout.item_home_head_small) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        // Unlike HomeHeadAdapter, it sets no name and attaches no statistics component. Rows with
        // a null holder or item are left as they are.
        if (helper != null && item != null) {
            Glide.with(helper.itemView)
                .load(item.iconUrl2)
                .placeholder(R.mipmap.item_background_img)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_home_head_icon))
        }
    }
}
