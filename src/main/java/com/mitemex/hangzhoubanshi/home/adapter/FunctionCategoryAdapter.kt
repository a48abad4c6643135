/*
 * Binds each HomeFrequentStage to a category card: name and remark text, an icon loaded through
 * Glide, and a component id attached for statistics.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

class FunctionCategoryAdapter(
    data: MutableList<HomeFrequentStage>,
    layoutId: Int = R.layout.item_home_func_category
) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper != null && item != null) {
            // The title view id comes from the router module's R class, not from this app's R
            // class. Both items must be non-null for anything to be bound.
            helper.setText(com.ali.zw.router.R.id.tv_title, item.applicationName)
            helper.setText(R.id.tv_des, item.remark)

            // iconUrl2 is loaded, and a placeholder image is shown until it arrives or if it
            // fails.
            Glide.with(helper.itemView.context)
                .load(item.iconUrl2)
                .placeholder(R.mipmap.item_background_img)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_img))

            // Attaches the item's component to the card view so StatisticAPI can report on it.
            StatisticAPI.injectComponentId(helper.itemView, item.component)
        }
    }
}
