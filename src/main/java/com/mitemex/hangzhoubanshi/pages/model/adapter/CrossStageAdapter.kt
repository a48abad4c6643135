/*
 * Binds HomeFrequentStage items into two-item cells with a title, a remark, an icon and a status
 * badge, and attaches a click that navigates through LinkUtils. Here the guard tag lives on the
 * item view itself under the key item_iv_two_is. The Glide callback compares against that tag, so
 * a recycled cell ignores drawables requested for an earlier item. No statistic is sent on click;
 * the component id is injected into the view instead.
 */
package com.mitemex.hangzhoubanshi.pages.model.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.setAutoText
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

/**
 * Binds the same data as AppListStageAdapter to the item_iv_two_* views. Only statuses 0 and 2
 * show the badge here.
 */
class CrossStageAdapter(datas: List<HomeFrequentStage>, layoutId: Int = R.layout.item_application_model_two_item) : BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper != null && item != null) {
            helper.setText(R.id.item_tv_two_title, item.applicationName)
            helper.setText(R.id.item_tv_two_default, item.remark)
            // iconUrl2 and, for status 0, appLabel are force-unwrapped, so null values throw while
            // binding.
            helper.itemView.findViewById<ImageView>(R.id.item_iv_two_img).loadView(item.iconUrl2!!)
            // This is set before the Glide request so that the callback's identity check sees the
            // current item.
            helper.itemView.setTag(R.id.item_iv_two_is, item)
            when (item.appStatus) {
                0 -> {
                    if (item.appLabel!!.isNotEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).visibility = View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).text = item.appLabel
                        helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).setAutoText()
                        // Text and visibility are applied first. The tag3 background arrives later
                        // and is applied only if the item view's tag still holds this item.
                        Glide.with(mContext)
                            .load(R.drawable.shape_app_model_tag3)
                            .placeholder(R.mipmap.item_background_img)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    if (helper.itemView.getTag(R.id.item_iv_two_is) === item) {
                                        helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).background = resource
                                    }
                                }
                            })
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).visibility = View.GONE
                    }
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).text = "维护中"
                    helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).setBackgroundResource(R.drawable.shape_app_model_tag4)
                    helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).setAutoText()
                }
                else -> {
                    // Every other status, 1 included, hides the badge, so a recycled cell does not
                    // keep an earlier item's label.
                    helper.itemView.findViewById<TextView>(R.id.item_iv_two_is).visibility = View.GONE
                }
            }

            // This is called for every item, whether or not component is null, unlike NewsAdapter,
            // which checks first.
            StatisticAPI.injectComponentId(helper.itemView,item.component)
            // The click passes false in LinkParam and makes no statistic call.
            helper.itemView.setOnClickListener() { LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(item, false)) }
        }
    }
}
