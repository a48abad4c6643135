/*
 * Binds HomeFrequentStage entries into item_application_model_nice_item rows. Each convert call
 * first stamps the item onto the tag view. It then either fills the icon, name, status tag and
 * click handling, or, when the item has no big icon, resets all of them. The stamped item is the
 * state shared between convert and the later Glide callbacks. A callback sets its background only
 * while the tag view still holds that same item instance.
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

class NiceBlocksStageAdapter(datas: List<HomeFrequentStage?>) :
    BaseQuickAdapter<HomeFrequentStage?, BaseViewHolder?>(R.layout.item_application_model_nice_item, datas) {

    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper == null || item == null) return
        // This must run before any Glide request below starts, because the callbacks compare
        // against this tag. Rebinding the holder to another item overwrites it.
        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).tag = item
        // A row is filled only when iconUrlBig is set. Otherwise the row's image, name and tag
        // are cleared and its click listener is removed.
        if (item.iconUrlBig != null) {
            item.iconUrlBig?.let {
                (helper.itemView.findViewById<View>(R.id.item_iv_nice_img) as ImageView).loadView(
                    it
                )
            }

            (helper.itemView.findViewById<View>(R.id.item_tv_nice_txt) as TextView).text =
                item.applicationName

            // The tag shows the app label for statuses 0 and 1, or a maintenance notice for status 2
            when (item.appStatus) {
                0 -> {
                    // Status 0 requires appLabel to be non-null, since the !! throws otherwise. An
                    // empty label hides the tag instead of showing an empty badge.
                    if (item.appLabel!!.isNotEmpty()) {

                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(
                            View.VISIBLE
                        )
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).text =
                            item.appLabel

                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setAutoText()
                        // Glide delivers the tag background through this callback, so it can land
                        // after the text is shown. The target looks the view up again when the
                        // drawable is ready, and skips it once the row shows another item.
                        Glide.with(mContext).load(R.drawable.shape_app_model_tag2).into(object :
                            SimpleTarget<Drawable?>() {
                            // Example: a row bound to item A starts this load, then is scrolled
                            // and rebound to item B before the drawable arrives. The tag view now
                            // holds B, so A's callback sees tag.tag !== A and leaves B's
                            // background alone. Because the check uses identity (===), even an
                            // equal copy of A would not match.
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                val tag = helper.itemView.findViewById<View>(R.id.item_iv_nice_tag)
                                if (tag.tag === item) tag.setBackground(resource)
                            }
                        })
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(
                            View.GONE
                        )
                    }
                }
                1 -> {
                    // This works like status 0, except the background comes from
                    // shape_app_model_tag5. appLabel must again be non-null.
                    if (item.appLabel!!.isNotEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(
                            View.VISIBLE
                        )
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).text =
                            item.appLabel
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setAutoText()
                        Glide.with(mContext).load(R.drawable.shape_app_model_tag5).into(object :
                            SimpleTarget<Drawable?>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                val tag = helper.itemView.findViewById<View>(R.id.item_iv_nice_tag)
                                if (tag.tag === item) tag.setBackground(resource)
                            }
                        })
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(
                            View.GONE
                        )
                    }
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(
                        View.VISIBLE
                    )
                    helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).text = "维护中"
                    // This clears any background left on this view by an earlier status 0 or 1
                    // bind. A pending callback for a different item is skipped by the identity
                    // check.
                    helper.itemView.findViewById<View>(R.id.item_iv_nice_tag).setBackground(null)
                    helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setAutoText()
                }
            }

            helper.itemView.contentDescription = item.applicationName
            // Each bind sets a new listener, replacing the one that captured the row's previous
            // item.
            helper.itemView.setOnClickListener { view: View? ->
                if (item.component != null) {
                    // Only items with a component are reported to statistics. The navigation call
                    // below runs on every click.
                    StatisticAPI.toService(
                        mContext,
                        StatisticParam(item, "home", view)
                    )
                }
                LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(item, false))

            }
        } else {
            // This cancels any icon load still running for this view, so a late image from the
            // previous item cannot appear on the cleared row.
            Glide.with(mContext).clear(helper.itemView.findViewById<View>(R.id.item_iv_nice_img))
            (helper.itemView.findViewById<View>(R.id.item_iv_nice_img) as ImageView).setImageDrawable(null)
            (helper.itemView.findViewById<View>(R.id.item_tv_nice_txt) as TextView).text = null
            helper.itemView.findViewById<TextView>(R.id.item_iv_nice_tag).setVisibility(View.GONE)
            helper.itemView.contentDescription = null
            // With the listener removed, tapping an empty row does nothing.
            helper.itemView.setOnClickListener(null)
        }
    }

}
