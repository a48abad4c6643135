/*
 * Binds article list entries to rows of one shared news layout, choosing what to fill by item type
 * 0, 1 or 2 from the multi-item base adapter. Each bind first picks a corner tag icon from the
 * pinned flag and the article tag. It then fills type-specific fields, and after that sets the
 * title, time and cover image for every type and passes the row's component to StatisticAPI.
 * Because rows are recycled, each visibility that a branch can change is set again on every bind.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ArticleListBean
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil

/**
 * All three registered types inflate the same layout, so the type only decides which views convert
 * fills, not which layout is used.
 */
class HomeNewsAdapter(data: List<ArticleListBean>) : BaseMultiItemQuickAdapter<ArticleListBean, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.item_home_news)
        addItemType(1, R.layout.item_home_news)
        addItemType(2, R.layout.item_home_news)
    }

    override fun convert(helper: BaseViewHolder?, item: ArticleListBean?) {
        if (null != helper && null != item) {
            // A recycled row may have hidden the tag or the image row; the branches below hide them again.
            helper.itemView.findViewById<ImageView>(R.id.iv_news_tag_hot).visibility = View.VISIBLE
            // Pinned wins over the article tag: an item with top 1 and articleTag "ad" shows the
            // top icon. Only items that match none of the three cases hide the tag.
            when {
                item.top == 1 -> helper.itemView.findViewById<ImageView>(R.id.iv_news_tag_hot).loadView(R.mipmap.icon_news_tag_top)
                item.articleTag == "ad" -> helper.itemView.findViewById<ImageView>(R.id.iv_news_tag_hot).loadView(R.mipmap.icon_news_tag_advert)
                item.articleTag == "hotspot" -> helper.itemView.findViewById<ImageView>(R.id.iv_news_tag_hot).loadView(R.mipmap.icon_news_tag_hot)
                else -> helper.itemView.findViewById<ImageView>(R.id.iv_news_tag_hot).visibility = View.GONE
            }
            when (item.itemType) {
                0 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_news_info).text = item.articleTitle
                    helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                    // Type 0 rows show founder in the address view and a single cover image, with
                    // a placeholder until the image arrives.
                    helper.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.founder
                    Glide.with(helper.itemView.context).load(item.coverPhotoUrl).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById(R.id.iv_picture))
                }
                1 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_news_info).text = item.articleTitle
                    helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
                    // Type 1 treats coverPhotoUrl as a comma-separated list and requires it to be
                    // non-null, since the !! throws otherwise. "a,b,c" splits into three parts and
                    // fills the three-image row, while "a,b" or a single URL hides that row.
                    val list = item.coverPhotoUrl!!.split(',')
                    if (list.size == 3) {
                        helper.itemView.findViewById<LinearLayout>(R.id.ll_app_model_article).visibility = View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article1).loadView(list[0])
                        helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article2).loadView(list[1])
                        helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article3).loadView(list[2])
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.ll_app_model_article).visibility = View.GONE
                    }
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.tv_news_info).text = item.articleTitle
                    helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)

                }
            }
            // These lines run for every item type after the branch above, so title, time and
            // iv_picture are set on all rows whatever the branch did.
            helper.itemView.findViewById<TextView>(R.id.tv_news_info).text = item.articleTitle
            helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = TimeUtil.friendlyTime(item.releaseTime)
            Glide.with(helper.itemView.context).load(item.coverPhotoUrl).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById(R.id.iv_picture))
            // Called on each bind with the current item's component, after all views have been
            // filled.
            StatisticAPI.injectComponentId(helper.itemView, item.component)
        }
    }
}
