/*
 * Shows each HomeFrequentStage as a banner image: Glide loads bannerUrl into iv_banner_v_img and
 * shows a placeholder while loading. The row's content description is bannerName followed by the
 * suffix 图像, and no click handling is attached here.
 */
package com.mitemex.hangzhoubanshi.pages.model.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage

class BannerStage2Adapter(data: List<HomeFrequentStage>, layoutId: Int = R.layout.item_banner_h_item) : BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
         if (helper != null && item != null) {
             helper.itemView.contentDescription=item.bannerName+"图像"
             Glide.with(helper.itemView).load(item.bannerUrl).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById<ImageView>(R.id.iv_banner_v_img));
         }
    }
}
