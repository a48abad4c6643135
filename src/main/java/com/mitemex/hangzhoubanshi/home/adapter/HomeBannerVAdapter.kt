/*
 * Shows vertical banner images from HomeFrequentStage items. Each row gets the banner name as its
 * accessibility label, the image loaded through Glide, and a statistics component id.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

class HomeBannerVAdapter(data: List<HomeFrequentStage>, layoutId: Int = R.layout.item_banner_v_item) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper == null || item == null) return
        // Screen readers announce the banner name, because the row shows only an image.
        helper.itemView.contentDescription = item.bannerName
        // Glide.with(view) ties the load to the view's lifecycle. The placeholder stays visible
        // until bannerUrl loads.
        Glide.with(helper.itemView)
            .load(item.bannerUrl)
            .placeholder(R.mipmap.item_background_img)
            .into(helper.itemView.findViewById<ImageView>(R.id.iv_banner_v_img))

        // Attaches the item's component to the row so StatisticAPI can report on it.
        StatisticAPI.injectComponentId(helper.itemView, item.component)
    }
}
