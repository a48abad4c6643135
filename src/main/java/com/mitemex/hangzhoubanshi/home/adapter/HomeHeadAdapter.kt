/*
 * Shows header entries from HomeFrequentStage items as an icon above a name. The icon is loaded
 * through Glide from iconUrl2, and each row is tagged with its component for statistics.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

class HomeHeadAdapter(data: MutableList<HomeFrequentStage>, layoutId: Int = R.layout.item_home_head) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper != null && item != null) {
            // The placeholder image stays visible until iconUrl2 loads or if it fails.
            Glide.with(helper.itemView)
                .load(item.iconUrl2)
                .placeholder(R.mipmap.item_background_img)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_home_head_icon))

            helper.setText(R.id.tv_home_head_name, item.applicationName)

            // Attaches the item's component to the row so StatisticAPI can report on it. Nothing
            // is bound when the holder or the item is null.
            StatisticAPI.injectComponentId(helper.itemView, item.component)
        }
    }
}
