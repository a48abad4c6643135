/*
 * Renders home-page news entries in four layouts chosen by each item's itemType, which
 * BaseMultiItemQuickAdapter maps to the layouts registered in init. convert first sets two shared
 * badges: a pinned tag driven by top and a category tag driven by articleTag. It then fills the
 * type-specific views: the title rendered from HTML, the time, the founder field and, by type, one
 * cover, three covers or no image. Each layout must hold the views its branch looks up, and items
 * with a component get their id injected for statistics.
 */
package com.mitemex.hangzhoubanshi.pages.model.adapter

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.tool.extensions.setTextColor as setTextColorExt
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil

class NewsAdapter(data: List<HomeFrequentStage>) : BaseMultiItemQuickAdapter<HomeFrequentStage, BaseViewHolder>(data) {
    init {
        // The type numbers here must match the when branches in convert, since each branch looks
        // up views that only its own layout is expected to hold.
        addItemType(0, R.layout.item_home_news1)
        addItemType(1, R.layout.item_home_news2)
        addItemType(2, R.layout.item_home_news3)
        addItemType(3, R.layout.item_home_news4)
    }
    override fun convert(viewHolder: BaseViewHolder?, item: HomeFrequentStage?) {
        if (viewHolder != null && item != null) {
            // The text is written in both branches, so only visibility differs; top == 1 is the
            // only value that shows the pinned badge.
            if (item.top == 1) {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_top).text = "置顶"
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_top).visibility = View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_top).text = "置顶"
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_top).visibility = View.GONE
            }

            // "ad" and "hotspot" both show iv_news_tag_hot in the same blue #317DFF and differ
            // only in label. Any other tag hides the view, so a recycled row drops its old label.
            if (item.articleTag.equals("ad")) {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).text = "广告"
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).setTextColorExt(Color.parseColor("#317DFF"))
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).visibility = View.VISIBLE
            } else if (item.articleTag.equals("hotspot")) {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).text = "热门"
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).setTextColorExt(Color.parseColor("#317DFF"))
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).visibility = View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.iv_news_tag_hot).visibility = View.GONE
            }
            when (item.itemType) {
                0 -> {
                    // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices fall back to the
                    // single-argument fromHtml; every branch below repeats this choice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle)
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.founder
                    // Types 0 and 3 treat coverPhotoUrl as one image URL and show the placeholder
                    // until Glide finishes.
                    Glide.with(viewHolder.itemView.context).load(item.coverPhotoUrl).placeholder(R.mipmap.item_background_img).into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_picture))
                }
                1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle)
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.founder
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                    // Type 1 expects a comma-separated list and force-unwraps it, so a null
                    // coverPhotoUrl throws. Exactly three parts show the image row: "a,b,c" fills
                    // all three views, while "a,b" or "a,b,c,d" hides the row.
                    val aoo = item.coverPhotoUrl!!.split(',')
                    if (aoo.size == 3) {
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_app_model_article).visibility = View.VISIBLE
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_app_model_article1).loadView(aoo[0])
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_app_model_article2).loadView(aoo[1])
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_app_model_article3).loadView(aoo[2])
                    } else {
                        viewHolder.itemView.findViewById<LinearLayout>(R.id.ll_app_model_article).visibility = View.GONE
                    }
                }
                // Type 2 is text only and touches no image view.
                2 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle)
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.founder
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                }
                3 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tv_news_info).text = Html.fromHtml(item.articleTitle)
                    }
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.founder
                    Glide.with(viewHolder.itemView.context).load(item.coverPhotoUrl).placeholder(R.mipmap.item_background_img).into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_picture))
                }
            }
            // Injection is skipped when component is null, so such rows get no component id from
            // this adapter.
            if (item.component!=null){
                //统计代码
                StatisticAPI.injectComponentId(viewHolder.itemView,item.component)
            }
        }
    }
}
