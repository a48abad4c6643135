/*
 * Binds each HomeFrequentStage to a service tile with a status or label tag, an icon and a name.
 * The tag shows status text for states 1 and 2, and otherwise shows the app's own label or
 * nothing. The entry named "全部" gets a bundled icon. Other entries load iconUrl2, have their name
 * shortened in the bean itself and get a statistics component id.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

class ServiceAdapter(
    data: List<HomeFrequentStage>,
    layoutId: Int = R.layout.item_home_micro_service
) :
    BaseQuickAdapter<HomeFrequentStage, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeFrequentStage?) {
        helper?.let {
            item?.let {

                //0可使用，1禁用，2维护中
                if (item.appStatus == 2) {//维护
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag6)
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).text = "维护中"
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.VISIBLE
                } else if (item.appStatus == 1) {//禁用
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag6)
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).text = "禁用"
                    helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.VISIBLE
                } else {//可使用
                    // Reached for every appStatus other than 1 or 2, including unknown values; a
                    // non-empty appLabel becomes the tag text on the tag3 background.
                    if (!item.appLabel.isNullOrEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag3)
                        helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.VISIBLE
                        helper.itemView.findViewById<TextView>(R.id.tv_flag).text = item.appLabel
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag3)
                        // The tag is hidden here because a recycled view may still show a previous
                        // item's tag.
                        helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.GONE
                    }
                }

                // The "全部" entry skips both the name truncation and the component injection below.
                if (item.applicationName == "全部") {
                    Glide.with(helper.itemView).load(R.drawable.all).placeholder(R.mipmap.item_background_img)
                        .into(helper.itemView.findViewById<ImageView>(R.id.iv_service_icon))
                    helper.setText(R.id.tv_service_name, item.applicationName)
                } else {
                    Glide.with(helper.itemView).load(item.iconUrl2).placeholder(R.mipmap.item_background_img)
                        .into(helper.itemView.findViewById<ImageView>(R.id.iv_service_icon))
                    // A null name is replaced with an empty string in the bean, so the length
                    // check below cannot throw.
                    if (item.applicationName == null) {
                        item.applicationName = ""
                    }
                    // Names over six characters are cut to five plus an ellipsis, so a 7-character
                    // name becomes 6 characters. The result is written back to the bean, so a
                    // later bind sees six characters and does not cut it again.
                    if (item.applicationName!!.length > 6) {
                        item.applicationName = "${item.applicationName?.substring(0, 5)}…"
                    }
                    helper.setText(R.id.tv_service_name, item.applicationName)
                    StatisticAPI.injectComponentId( helper.itemView, componentId = item.component)//添加统计
                }
            }
        }

    }
}
