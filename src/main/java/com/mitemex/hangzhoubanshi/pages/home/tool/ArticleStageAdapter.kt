/*
 * Binds one news entry per list row. The title, source and comment and praise counts go into text
 * views, the cover is loaded through Glide with rounded corners, and the publish time is cut
 * short. Any exception is caught and logged, so a row keeps whatever was set before the failure.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.home.bean.NewsBean

class ArticleStageAdapter(data: MutableList<NewsBean>) : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.home_article_stage_item, data) {

    override fun convert(helper: BaseViewHolder?, item: NewsBean?) {
        if (item == null) return
        if (helper == null) return

        try {
            helper.setText(R.id.tv_news_info, item.title)
            val imageView = helper.itemView.findViewById<ImageView>(R.id.iv_picture)
            // The value from LayoutUtils.pt2px(8), truncated to Int, becomes the corner radius
            // that RoundedCorners applies when Glide transforms the bitmap.
            val roundCorner = LayoutUtils.pt2px(8)
            val glideRoundOption = RequestOptions.bitmapTransform(RoundedCorners(roundCorner.toInt()))

            Glide.with(mContext).load(item.cover).apply(glideRoundOption).into(imageView)
            helper.itemView.findViewById<TextView>(R.id.tv_news_address).text = item.source
            // Shows only the first ten characters of pubTime. A null pubTime leaves the text null.
            // A shorter string throws, and the catch below logs it, leaving the comment and praise
            // counts unset.
            helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = item.pubTime?.substring(0, 10)
            helper.itemView.findViewById<TextView>(R.id.tv_news_comment).text = item.commentNum.toString()
            helper.itemView.findViewById<TextView>(R.id.tv_news_praise).text = item.praiseNum.toString()
        } catch (e: Exception) {
            Log.w("ArticleStageAdapter", e.message, e)
        }
    }
}
