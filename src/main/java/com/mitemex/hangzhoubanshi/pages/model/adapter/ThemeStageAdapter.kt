/*
 * Binds HomeFrequentStage entries into rows, by default item_application_model_eight_item. Any
 * other layoutId passed in must contain the same view ids. Every non-null item is fully bound:
 * icon, name, status tag, content description and click listener. The item is stamped onto the tag
 * view first, so the asynchronous Glide background callback can tell whether the view still
 * belongs to it.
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
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam

class ThemeStageAdapter(
    datas: List<HomeFrequentStage?>,
    layoutId: Int = R.layout.item_application_model_eight_item
) :
    BaseQuickAdapter<HomeFrequentStage?, BaseViewHolder?>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper == null || item == null) return
        // The stamp must come before the Glide request below. iconUrl2 must be non-null for every
        // item, because the icon load uses !!.
        helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).tag = item
        (helper.itemView.findViewById<View>(R.id.item_iv_eight_img) as ImageView).loadView(
            item.iconUrl2!!
        )

        (helper.itemView.findViewById<View>(R.id.item_tv_eight_txt) as TextView).text =
            item.applicationName
        // Status 0 shows the app label, status 2 a maintenance notice
        if (item.appStatus == 0) {
            // appLabel must be non-null for status 0 items. An empty label hides the tag.
            if (item.appLabel!!.isNotEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).setVisibility(
                    View.VISIBLE
                )
                helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).text = item.appLabel
                helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).setAutoText()

                // The shape_app_model_tag3 background arrives later through Glide. It is applied
                // only if the tag view still holds this exact item instance, so a row already
                // rebound to another item keeps that item's background.
                Glide.with(mContext).load(R.drawable.shape_app_model_tag3).into(object :
                            SimpleTarget<Drawable?>() {
                            override fun onResourceReady(resource: Drawable,
                                                         transition: Transition<in Drawable?>?) {
                                val tag = helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is)
                                if (tag.tag === item) {
                                    tag.background = resource
                                }
                            }
                        })
            } else {
                helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).setVisibility(
                    View.GONE
                )
            }
        } else if (item.appStatus == 2) {
            // Status 2 never reads appLabel. Statuses other than 0 and 2 hide the tag.
            helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).text = "维护中"
            // Status 2 sets its background synchronously. A status 0 callback still pending for an
            // earlier item is dropped, because the tag view now holds this item.
            helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is)
                .setBackgroundResource(R.drawable.shape_app_model_tag4)
            helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).setAutoText()
        } else {
            helper.itemView.findViewById<TextView>(R.id.item_iv_eight_is).visibility = View.GONE
        }
        helper.itemView.contentDescription = item.applicationName
        // Every bind replaces the previous listener, which captured the old item. Statistics are
        // sent only when component is non-null, while navigation through LinkUtils runs on every
        // click.
        helper.itemView.setOnClickListener { view: View? ->
            if (item.component != null) {
                StatisticAPI.toService(
                    mContext,
                    StatisticParam(item, "home", view)
                )
            }
            LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(item, false))
        }
    }
}
