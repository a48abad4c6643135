/*
 * Binds service search results into rows with a status tag, an icon loaded by Glide and an
 * HTML-rendered name. Each bound row sets the tag's visibility and the name and starts the icon
 * request, so recycled views take on the new item's state.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS

class NewSearchServiceAdapter(data: List<TaskShowDetailS>, layoutId: Int = R.layout.item_search_new_service) :
        BaseQuickAdapter<TaskShowDetailS, BaseViewHolder>(layoutId,data) {

    override fun convert(helper: BaseViewHolder?, item: TaskShowDetailS?) {
        if (helper != null && item != null) {
            // Status "2" and "1" both show the tag over the same background with different text;
            // any other status, null included, hides it and switches to the other background.
            if(item.status == "2"){
                helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag4)
                helper.itemView.findViewById<TextView>(R.id.tv_flag).text = "维护中"
                helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.VISIBLE
            }else if(item.status == "1"){
                helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag4)
                helper.itemView.findViewById<TextView>(R.id.tv_flag).text = "禁用"
                helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<TextView>(R.id.tv_flag).setBackgroundResource(R.drawable.shape_app_model_tag3)
                helper.itemView.findViewById<TextView>(R.id.tv_flag).visibility = View.GONE
            }
            // The placeholder shows while the icon loads, and a new into() on a recycled ImageView
            // replaces that view's earlier request.
            Glide.with(helper.itemView)
                    .load(item.iconUrl)
                    .placeholder(R.mipmap.item_background_img)
                    .into(helper.itemView.findViewById<ImageView>(R.id.iv_service_icon))
            // Same title rule as the matter list, except that itemName is parsed without any text
            // replacement.
            if (!TextUtils.isEmpty(item.itemOutputName)) {
                //根据分块显示标题
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.itemView.findViewById<TextView>(R.id.tv_service_name).text = Html.fromHtml(item.itemOutputName, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV )
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_service_name).text = Html.fromHtml(item.itemOutputName)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.itemView.findViewById<TextView>(R.id.tv_service_name).text = Html.fromHtml(item.itemName, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV )
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_service_name).text = Html.fromHtml(item.itemName)
                }
            }
        }
    }

}
