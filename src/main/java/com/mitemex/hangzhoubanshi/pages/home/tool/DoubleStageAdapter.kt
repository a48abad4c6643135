/*
 * Binds a grid cell from a HomeFrequentStage, loading its banner with rounded-corner options and
 * tagging the view with the item's component for statistics. A cell without a banner URL is left
 * fully unbound.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

//自定义改变图片为圆角的二级adapter
class DoubleStageAdapter(data: List<HomeFrequentStage>, layoutId: Int = R.layout.item_home_double_category) :
        BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (item == null || helper == null)
            return

        // Without a URL the method returns here, before the content description and the statistics
        // id are set.
        val url = item.bannerUrl ?: return
        val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_img)
        imageView.contentDescription = item.bannerName
        // When roundCornerOptions gives null, no image is loaded, but the statistics id below is
        // still injected.
        LayoutUtils.roundCornerOptions()?.let {
            Glide.with(helper.itemView.context)
                    .load(url)
                    .apply(it).into(imageView)

        }

        //注入统计用的组件id
        StatisticAPI.injectComponentId(helper.itemView, item.component)
    }
}
