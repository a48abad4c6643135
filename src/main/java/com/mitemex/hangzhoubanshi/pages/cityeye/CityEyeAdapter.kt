/*
 * Multi-type list adapter for news items that picks one of six registered layouts by item type
 * and, for each bound item, runs visibility, click handling and content filling in that order.
 * Types other than 5 are article rows: the same view ids for tag, title, source, date and counters
 * are looked up in each of those layouts, and single or triple images are loaded through a
 * rounded-corner helper. Type 5 is a carousel whose slides are the beans in the item's own list,
 * drawn by CityEyeBannerLoader. Taps on rows and on slides both go to JumpUtils.jumpTo with an
 * article URL and id.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.youth.banner.Banner
import com.youth.banner.Transformer

/**
 * Desc : 群众眼adapter
 * Name : CityEyeAdapter
 */
class CityEyeAdapter(data: MutableList<CityEyeNewsBean>) :
        BaseMultiItemQuickAdapter<CityEyeNewsBean, BaseViewHolder>(data) {

    /**
     * The numbers registered here are the values that helper.itemViewType is compared against in
     * the methods below, so changing one means updating those checks as well.
     */
    init {//加载不同布局
        //一张图
        addItemType(0, R.layout.item_news)
        // Type 1 shares the single-image path with types 0 and 2 in initData.
        addItemType(1, R.layout.item_news1)
        //视频
        addItemType(2, R.layout.item_news2)
        //三张图
        addItemType(3, R.layout.item_news3)
        // Type 4 gets the text fields in initData but no image load, because the when there only
        // covers types 0 to 3.
        addItemType(4, R.layout.item_news4)
        //轮播图
        addItemType(5, R.layout.item_news5)
    }

    /**
     * 设置内容
     *
     * @param helper    holder
     * @param itemBean item
     */
    override fun convert(helper: BaseViewHolder?, itemBean: CityEyeNewsBean?) {
        //防空
        if (helper != null && itemBean != null) {
            // initShowHide runs first and always hides the tag view, and later steps never make it
            // visible again. initData only fills in text and images.
            initShowHide(helper, itemBean)
            //设置监听
            initListener(helper, itemBean)
            //设置布局
            initData(helper, itemBean)
        }
    }

    /**
     * 控制显示隐藏
     */
    private fun initShowHide(helper: BaseViewHolder, itemBean: CityEyeNewsBean) {
        //非轮播图
        if (helper.itemViewType != 5) {
            //标签
            helper.itemView.findViewById<TextView>(R.id.tv_stage_name).visibility = if (itemBean.subjectId != 0 && itemBean.title != "") View.VISIBLE else View.GONE
            //来源
            helper.itemView.findViewById<TextView>(R.id.tv_news_address).visibility = if (itemBean.source == "") View.GONE else View.VISIBLE
            //日期
            helper.itemView.findViewById<TextView>(R.id.tv_news_time).visibility = if (itemBean.pubTime != null && itemBean.pubTime!!.length >= 10) View.VISIBLE else View.GONE
            //是否热点
            helper.itemView.findViewById<TextView>(R.id.iv_news_tag).visibility = View.GONE
        }
    }

    /**
     * 设置事件监听
     */
    private fun initListener(helper: BaseViewHolder, itemBean: CityEyeNewsBean) {
        //非轮播图
        if (helper.itemViewType != 5) {
            //点击事件
            helper.itemView.setOnClickListener { _ ->
                JumpUtils.jumpTo(mContext, itemBean.articleUrl, itemBean.articleId.toString())
            }
        }
    }

    /**
     * 设置布局
     */
    private fun initData(helper: BaseViewHolder, itemBean: CityEyeNewsBean) {
        //非轮播图
        if (helper.itemViewType != 5) {
            //设置标签
            if (itemBean.subjectId != 0 && itemBean.title != "") {
                // Uses the same condition that made the tag visible in initShowHide, so text is
                // only set when the view is shown.
                helper.itemView.findViewById<TextView>(R.id.tv_stage_name)!!.text = itemBean.title
            }
            //设置标题
            helper.itemView.findViewById<TextView>(R.id.tv_news_info)!!.text = itemBean.title
            //根据显示类型加载不同视图
            when (helper.itemViewType) {
            //一张图
                0,1,2 -> //设置图标
                    load(helper.itemView.findViewById<ImageView>(R.id.iv_picture), mContext, itemBean.cover)
            //三张图
                3 -> {//设置封面集合
                    // The cover may hold comma-separated URLs, so "a,b,c" gives three images. With
                    // fewer than three parts, imageList is used only if it has at least three
                    // entries; otherwise the three image views are cleared on this bind.
                    val cover = itemBean.cover.split(",")
                //优先级，接口返回层 >  图片层
                    if (cover.size < 3) {
                        //设置集合，注意，会偶有null
                        if (itemBean.imageList != null && itemBean.imageList!!.size >= 3) {
                            //设置图片,得到第一张图片
                            load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article1), mContext, itemBean.imageList!![0])
                            // Indices 0 to 2 are in range because the list was checked to hold at
                            // least three entries. Any extra entries are ignored.
                            load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article2), mContext, itemBean.imageList!![1])
                            // Third image from imageList.
                            load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article3), mContext, itemBean.imageList!![2])
                        } else {
                            // Clearing cancels any pending load and empties the view, so a
                            // recycled holder does not keep another item's pictures.
                            Glide.with(mContext).clear(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article1))
                            // Second image view cleared.
                            Glide.with(mContext).clear(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article2))
                            // Third image view cleared.
                            Glide.with(mContext).clear(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article3))
                        }
                    } else {
                        //设置图片,得到第一张图片
                        load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article1), mContext, cover[0])
                        // Only the first three parts are shown; "a,b,c,d" displays a, b and c.
                        load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article2), mContext, cover[1])
                        // Third part of the split cover string.
                        load(helper.itemView.findViewById<ImageView>(R.id.iv_app_model_article3), mContext, cover[2])
                    }
                }

            }
            //设置展示的内容类型 文章，组图，视频，链接，专题，直播，投票，问卷 顺序，标记类型 0，1，2，3，4，5，6，7
            formatCityEye(helper.itemView.findViewById<TextView>(R.id.iv_news_tag), itemBean.typeFlag)
            //设置新闻来源
            if (itemBean.source.length > 8) {
                // Sources longer than 8 characters keep their first 7 plus "...". A 9-character
                // source becomes 7 characters and the ellipsis, while an 8-character source is
                // shown whole by the else branch.
                helper.itemView.findViewById<TextView>(R.id.tv_news_address)!!.text =
                        itemBean.source.substring(0, 7) + "..."
            } else {
                // Short source is shown as is.
                helper.itemView.findViewById<TextView>(R.id.tv_news_address)!!.text = itemBean.source
            }
                //保证日期被截断
            if (itemBean.pubTime != null && itemBean.pubTime!!.length >= 10) {
                // Keeps only the first 10 characters, so a 19-character timestamp shows just its
                // leading 10. Shorter or null values leave the old text, but initShowHide has
                // already hidden this view in that case.
                helper.itemView.findViewById<TextView>(R.id.tv_news_time)!!.text = itemBean.pubTime!!.substring(0, 10)
            }
            //评论数和点赞数
            helper.itemView.findViewById<TextView>(R.id.tv_news_comment)!!.text = itemBean.commentNum.toString()
            // Both counters are shown as plain numbers, with no formatting of large values.
            helper.itemView.findViewById<TextView>(R.id.tv_news_praise)!!.text = itemBean.praiseNum.toString()
        } else {
            //设置轮播
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setImageLoader(CityEyeBannerLoader())
            //设置轮播图
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setImages(itemBean.list)
            //设置轮播标题
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setBannerTitles(toTitle(itemBean.list!!))
            //设置轮播动画
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setBannerAnimation(Transformer.Default)
            //设置轮播时间
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setDelayTime(3000)
            //设置轮播样式
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setBannerStyle(4)
            //设置监听
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.setOnBannerListener { position ->
                if (itemBean.list != null && itemBean.list!!.size > position) {
                    //得到当前对象
                    val news = itemBean.list!![position]
                    // The bounds check guards against a position beyond the list. The jump uses
                    // the tapped slide's own URL and id, not those of the carousel item.
                    JumpUtils.jumpTo(mContext, news.articleUrl, news.articleId.toString())
                }
            }
                            //载入
            helper.itemView.findViewById<Banner>(R.id.banner_news_top)!!.start()
        }

    }


    /**
     * 格式化CityEye
     *
     * @param img  标签控件
     */
    private fun formatCityEye(img: TextView, flag: Int) {
        // Maps typeFlag 0 to 7 to fixed labels. Any other value clears the text and hides the
        // view.
        when (flag) {
            0 -> img.text = "文章"
            1 -> img.text = "组图"
            2 -> img.text = "视频"
            3 -> img.text = "链接"
            4 -> img.text = "专题"
            5 -> img.text = "直播"
            6 -> img.text = "投票"
            7 -> img.text = "问卷"
            else -> {
                img.visibility = View.GONE
                img.text = ""
            }
        }
    }

    /**
     * 设置图片
     *
     * @param x   view
     * @param context 上下文
     * @param url 连接
     */
    private fun load(x: ImageView, context: Context, url: String) {
        // Corner radius of 8 pixels, fixed for every article image.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(8)) //圆角8
        // The URL is passed to Glide unchanged.
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(x)
    }

    /**
     * 转为标题
     *
     * @param beans 列表
     * @return 结果
     */
    private fun toTitle(beans: List<CityEyeNewsBean>): List<String> {
        // Titles are collected in list order, so title i lines up with slide i of the carousel.
        val result = ArrayList<String>()
        for (bean in beans) {
            result.add(bean.title)
        }
        return result
    }

}
