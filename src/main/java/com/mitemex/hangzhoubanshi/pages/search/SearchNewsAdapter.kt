/*
 * Binds news search results to list rows, choosing a layout by item type and highlighting the
 * search keyword inside titles. For each row, convert first hides empty fields, then attaches the
 * click jump, then fills text and images, so the visibility set in initShowHide is already in
 * place when initData runs. Rows of type 5 get only the visibility pass: no click handler and no
 * data. Images load through Glide with rounded corners, and keyword must be set before rows bind
 * for the highlight to appear.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils

class SearchNewsAdapter(data: MutableList<CityEyeNewsBean>) :
    BaseMultiItemQuickAdapter<CityEyeNewsBean, BaseViewHolder>(data) {

    /**
     * Types 0 to 3 and 5 share one layout and only type 4 uses its own; initData loads no picture
     * for type 4 rows.
     */
    init {
        addItemType(0, R.layout.item_search_news2)
        addItemType(1, R.layout.item_search_news2)
        addItemType(2, R.layout.item_search_news2)
        addItemType(3, R.layout.item_search_news2)
        addItemType(4, R.layout.item_search_news4)
        addItemType(5, R.layout.item_search_news2)
    }

    /**
     * Text highlighted in each title; an empty value turns highlighting off, and a change only
     * affects rows bound afterwards.
     */
    var keyword = ""

    /**
     * Either argument may be null, in which case the row is left exactly as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: CityEyeNewsBean?) {

        helper?.let {
            item?.let {
                initShowHide(helper, it)
                initListener(helper, it)
                initData(helper, it)
            }
        }
    }

    /**
     * Runs on every bind so a recycled row does not keep visibility from a previous item; the tag
     * view is hidden here and nothing in this class makes it visible again.
     */
    private fun initShowHide(helper: BaseViewHolder, item: CityEyeNewsBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_stage_name).visibility =
            if ((item.subjectId == 0) || (item.title == "")) View.GONE
            else View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_news_address).visibility =
            if (item.source == "") View.GONE else View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_news_time).visibility =
            if (item.pubTime == null || item.pubTime!!.length < 10) View.GONE
            else View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.iv_news_tag).visibility = View.GONE
    }

    private fun initListener(helper: BaseViewHolder, item: CityEyeNewsBean) {
        // Type 5 rows are not clickable.
        if (helper.itemViewType != 5) {
            helper.itemView.setOnClickListener {
                JumpUtils.jumpTo(
                    mContext,
                    item.articleUrl,
                    item.articleId.toString()
                )
            }
        }
    }

    private fun initData(helper: BaseViewHolder, item: CityEyeNewsBean) {
        if (helper.itemViewType != 5) {

            //专题
            item.run {
                // The stage name is written only when it is also shown; otherwise the view keeps
                // its old text, but initShowHide has already hidden it.
                if (subjectId != 0)
                    if (title != "") {
                        helper.itemView.findViewById<TextView>(R.id.tv_stage_name).text =
                            title
                    }
            }
            // Replaces every exact, case-sensitive match before parsing as HTML: with keyword
            // "bus" and title "bus line" the result is "<font color='#3A5CE0'>bus</font> line".
            // Any markup already in the title is parsed as well.
            helper.itemView.findViewById<TextView>(R.id.tv_news_info).text =
                Html.fromHtml(
                    if (keyword != "") item.title.replace(
                        keyword,
                        "<font color='#3A5CE0'>$keyword</font>"
                    ) else item.title
                )

            when (helper.itemViewType) {
                0, 1, 2 -> {
                    load(
                        helper.itemView.findViewById(R.id.iv_picture),
                        mContext,
                        item.cover
                    )
                }
                3 -> {
                    item.run {
                        // Type 3 prefers the first entry of imageList and falls back to cover when
                        // the list is null or empty.
                        if (imageList.isNullOrEmpty()) {
                            load(
                                helper.itemView.findViewById(R.id.iv_picture),
                                mContext,
                                item.cover
                            )
                        } else {
                            load(
                                helper.itemView.findViewById(R.id.iv_picture),
                                mContext,
                                imageList!![0]
                            )
                        }
                    }
                }
            }

            helper.itemView.findViewById<TextView>(R.id.iv_news_tag).run {
                formatCityEye(this, item.typeFlag)
            }
            // Sources longer than 8 characters are cut to their first 7 plus "...": a 12-character
            // source shows 7 characters and the ellipsis, while an 8-character one shows in full.
            helper.itemView.findViewById<TextView>(R.id.tv_news_address).text =
                if (item.source.length > 8) "${
                    item.source.substring(
                        0,
                        7
                    )
                }..." else item.source
            // Cleared first so a recycled row never shows the previous item's time when this
            // item's pubTime is missing or shorter than 10 characters.
            helper.itemView.findViewById<TextView>(R.id.tv_news_time).text = ""
            item.run {
                // Only the first ten characters of pubTime are displayed.
                if (pubTime != null && pubTime!!.length >= 10) {
                    helper.itemView.findViewById<TextView>(R.id.tv_news_time).text =
                        pubTime!!.substring(0, 10)
                }
            }
            helper.itemView.findViewById<TextView>(R.id.tv_news_comment).text =
                item.commentNum.toString()
            helper.itemView.findViewById<TextView>(R.id.tv_news_praise).text =
                item.praiseNum.toString()
        }
    }

    private fun formatCityEye(view: TextView, typeFlag: Int) {
        // Codes 0 to 7 each map to a fixed label; any other code clears the text and hides the
        // view.
        view.text = when (typeFlag) {
            0 -> {
                "文章"
            }
            1 -> {
                "组图"
            }
            2 -> {
                "视频"
            }
            3 -> {
                "链接"
            }
            4 -> {
                "专题"
            }
            5 -> {
                "直播"
            }
            6 -> {
                "投票"
            }
            7 -> {
                "问卷"
            }
            else -> {
                view.visibility = View.GONE
                ""
            }
        }
    }

    /**
     * RoundedCorners takes its radius in pixels, so corners are 8 px regardless of screen density.
     */
    private fun load(imageView: ImageView, context: Context, url: String?) {
        //圆角
        val options = RequestOptions.bitmapTransform(
            RoundedCorners(8)
        )
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * 拿到所有文字
     */
    private fun toTitle(beans: MutableList<CityEyeNewsBean>): MutableList<String> {
        val list = arrayListOf<String>()
        beans.forEach {
            list.add(it.title)
        }
        return list
    }
}
