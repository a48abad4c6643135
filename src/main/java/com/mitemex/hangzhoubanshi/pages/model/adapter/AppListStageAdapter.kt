/*
 * Binds each HomeFrequentStage into a single-line list row with a title, a remark, an icon and a
 * status badge. It then wires a click that may report a statistic and always navigates through
 * LinkUtils. The badge TextView item_is_up carries the bound item as a tag, and each Glide
 * callback compares against that tag before applying a background. This keeps a drawable requested
 * for an earlier item off a recycled row. appStatus picks the badge: 0 shows appLabel when it is
 * non-empty, 1 and 2 show fixed labels.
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

/**
 * The layout defaults to item_application_model_new_line_item. Any layout passed instead must
 * still contain item_tv_two_title, item_tv_default, item_iv and item_is_up, because convert looks
 * up all four.
 */
class AppListStageAdapter(datas: List<HomeFrequentStage>, layoutId: Int = R.layout.item_application_model_new_line_item) : BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        if (helper != null && item != null) {
            helper.setText(R.id.item_tv_two_title, item.applicationName)
            helper.setText(R.id.item_tv_default, item.remark)
            val view: ImageView = helper.itemView.findViewById<ImageView>(R.id.item_iv)
            // iconUrl2 is force-unwrapped, so a null icon URL throws NullPointerException during
            // binding.
            view.loadView(item.iconUrl2!!)
            // The tag is written before any Glide request starts, so each callback below can check
            // by identity (===) whether the row still shows this item when the drawable arrives.
            helper.itemView.findViewById<TextView>(R.id.item_is_up).setTag(R.id.item_is_up, item)
            when (item.appStatus) {
                0 -> {
                    // appLabel is also force-unwrapped; an empty label hides the badge rather than
                    // showing an empty pill.
                    if (item.appLabel!!.isNotEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.VISIBLE
                        Glide.with(mContext)
                            .load(R.drawable.shape_app_model_tag1)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    // Glide delivers asynchronously; if the holder was rebound to
                                    // another item meanwhile, the tag no longer matches and the
                                    // background is left alone.
                                    if (helper.itemView.findViewById<TextView>(R.id.item_is_up).getTag(R.id.item_is_up) === item) {
                                        helper.itemView.findViewById<TextView>(R.id.item_is_up).background = resource
                                    }
                                }
                            })
                        helper.itemView.findViewById<TextView>(R.id.item_is_up).text = item.appLabel
                        helper.itemView.findViewById<TextView>(R.id.item_is_up).setAutoText()
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.GONE
                    }
                }
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(R.drawable.shape_app_model_tag1)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                if (helper.itemView.findViewById<TextView>(R.id.item_is_up).getTag(R.id.item_is_up) === item) {
                                    helper.itemView.findViewById<TextView>(R.id.item_is_up).background = resource
                                }
                            }
                        })
                    // Status 1 always shows the badge with this fixed label, whatever appLabel
                    // holds.
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).text = "禁用"
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).setAutoText()
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).text = "维护中"
                    // The status 2 background comes straight from a resource, so this branch needs
                    // no tag check.
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).setBackgroundResource(R.drawable.shape_app_model_tag4)
                    helper.itemView.findViewById<TextView>(R.id.item_is_up).setAutoText()
                }
            }

            // The accessibility text is the name and remark joined without a separator, e.g. "A"
            // and "B" give "AB".
            helper.itemView.contentDescription = item.applicationName + item.remark
           helper.itemView.setOnClickListener {
               // Only items with a component are reported to StatisticAPI, tagged with the source
               // "home" and the clicked view; navigation below runs either way.
               if (item.component != null){
                   //统计代码
                   val entity = StatisticParam(item, "home", it)
                   StatisticAPI.toService(mContext, entity)
               }
               //跳转
                LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(item, false))
            }
        }
    }
}
