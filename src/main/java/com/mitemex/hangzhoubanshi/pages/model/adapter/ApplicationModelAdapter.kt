/*
 * Binds the sections of a home-style list, where each HomeItemBean's itemType picks both the row
 * layout and how that row is filled. The base multi-item adapter inflates the layout registered
 * for the type and then calls convert, which passes non-null pairs to doConvert. doConvert first
 * sets the shared section title, then fills nested grids, banners, a colored notice, a branches
 * footer or an article list. Banner taps are logged to StatisticAPI and handed to the
 * OnRouterClick set through initRouterListener, while other taps navigate directly through
 * JumpUtils, Routers or openNativeApp.
 */
package com.mitemex.hangzhoubanshi.pages.model.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.AppModelImageLoader
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.library.utils.DensityUtil
import com.youth.banner.Banner
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * Each row's layout depends only on its itemType, so the bean list must carry types registered in
 * init for their views to exist.
 */
class ApplicationModelAdapter(datas: List<HomeItemBean>)
    : BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder>(datas) {

    /**
     * Pixel height of the last "big" banner that was bound; it is only written when a banner's
     * bannerSize is "big", so a small banner leaves the earlier value in place.
     */
    var height = 0
    /**
     * Stays null until initRouterListener is called; banner taps are still tracked but go nowhere
     * while it is null.
     */
    private var listener: OnRouterClick? = null

    /**
     * Types 13 and 18 share the ad layout, but only 13 has a branch in doConvert, so an 18 row
     * gets the section title and nothing else.
     */
    init {
        addItemType(1, R.layout.item_application_model_two)
        addItemType(11, R.layout.item_application_model_eight)
        addItemType(13, R.layout.item_application_model_ad)
        addItemType(18, R.layout.item_application_model_ad)
        addItemType(19, R.layout.item_application_model_nice)
        addItemType(20, R.layout.item_application_model_line)
        addItemType(21, R.layout.item_application_model_head)
        addItemType(22, R.layout.item_application_model_problem)
        addItemType(23, R.layout.item_application_model_branches)
        addItemType(24, R.layout.item_home_banner_v_new)
    }


    /**
     * Must be called before banner taps can navigate, since banners hand their redirectUrl to this
     * callback instead of opening it themselves.
     */
    fun initRouterListener(listener: OnRouterClick) {
        this.listener = listener
    }

    /**
     * The base class passes platform-typed values, so binding is skipped unless both the holder
     * and the bean are present.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeItemBean?) {
        helper?.let { holder ->
            item?.let { bean ->
                doConvert(holder, bean)
            }
        }
    }

    /**
     * Every layout except type 22 is expected to contain item_ll and home_section_title, since
     * they are looked up unconditionally for all other types.
     */
    private fun doConvert(holder: BaseViewHolder, bean: HomeItemBean) {

        // displayName must be non-null here; an empty name hides the whole title frame, and type
        // 22 is excluded because it shows its name in its own view.
        if (bean.displayName!!.isEmpty() && bean.itemType != 22) {
            holder.itemView.findViewById<FrameLayout>(R.id.item_ll).visibility = View.GONE
        } else if(bean.itemType != 22) {
            holder.itemView.findViewById<FrameLayout>(R.id.item_ll).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.home_section_title).text = bean.displayName
        }

        // Types with no branch, such as 18, only get the title handling above.
        when (bean.itemType) {
            1 -> {  //一行两个
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext, 2)
                // Only the first child stage's applicationList is shown, so stageChildStageList
                // must hold at least one entry; a fresh child adapter is created on every bind.
                val datas = HomeFrequentStage.Companion.initApplicationList(bean.stageChildStageList!![0].applicationList!!)
                val adapter = CrossStageAdapter(datas)
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = adapter
            }

            11 -> { //一行四个
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext, 4)
                val datas = HomeFrequentStage.Companion.initApplicationList(bean.stageChildStageList!![0].applicationList!!)
                val adapter = ThemeStageAdapter(datas)
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = adapter
            }

            19 -> {  //一行三个
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext, 3)
                val datas = HomeFrequentStage.Companion.initApplicationList(bean.stageChildStageList!![0].applicationList!!)
                val adapter = NiceBlocksStageAdapter(datas)
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = adapter
            }

            20 -> {  //一行一个
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = LinearLayoutManager(mContext)
                val datas = HomeFrequentStage.Companion.initApplicationList(bean.stageChildStageList!![0].applicationList!!)
                val adapter = AppListStageAdapter(datas)
                holder.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = adapter
            }

            13 -> {    //广告位 -- 轮播图

                // Style and indicator values are passed straight to the Banner library;
                // setDelayTime(3000) is the interval in milliseconds between slides.
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).setBannerStyle(6)
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setImageLoader(AppModelImageLoader())
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).setDelayTime(3000)
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setImages(bean.stageBannerList)
                // The cast requires the Banner's parent in this layout to be a LinearLayout.
                val lp =
                    holder.itemView.findViewById<Banner>(R.id.item_banner_item).layoutParams as LinearLayout.LayoutParams
                // Only the first banner entry's size decides the height for the whole carousel:
                // "big" gives 150dp, anything else gives 90dp.
                if (bean.stageBannerList!![0].bannerSize == "big") {
                    height = DensityUtil.dip2px(mContext, 150f)
                    lp.height = height
                } else {
                    lp.height = DensityUtil.dip2px(mContext, 90f)
                }
                // The top margin is written first because setMargins below reads lp.topMargin
                // back; for example an empty name with isToSide 0 ends with margins of 15dp left,
                // 20dp top and 20dp right.
                if (bean.displayName.isNullOrEmpty()) {
                    lp.topMargin = DensityUtil.dip2px(mContext, 20f)
                } else {
                    lp.topMargin = DensityUtil.dip2px(mContext, 0f)
                }
                // isToSide 0 insets the banner; any other value makes it span edge to edge.
                if (bean.isToSide == 0) {
                    lp.setMargins(
                        DensityUtil.dip2px(mContext, 15f), lp.topMargin,
                        DensityUtil.dip2px(mContext, 20f), lp.bottomMargin
                    )
                } else {
                    lp.setMargins(
                        DensityUtil.dip2px(mContext, 0f), lp.topMargin,
                        DensityUtil.dip2px(mContext, 0f), lp.bottomMargin
                    )
                }
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).layoutParams = lp
                // position indexes the same stageBannerList that was given to setImages, so the
                // tapped slide and its data line up.
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setOnBannerListener { position ->
                        if (bean.stageBannerList!![position].redirectUrl == "") {
                            return@setOnBannerListener
                        }

                        // The click is logged with the time, tab "6" and the slide's component
                        // before routing, so tracking happens even when no listener is set.
                        val args: MutableMap<String, String> = LinkedHashMap()
                        args["logDateTime"] = System.currentTimeMillis().toString()
                        args["tab"] = "6"
                        args["component"] = bean.stageBannerList!![position].component
                        StatisticAPI.track("mode_click", args)

                        listener?.onRouter(bean.stageBannerList!![position].redirectUrl)
                    }
                // Autoplay starts only after the images, loader and layout params are all set.
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).start()

            }

            // The images and click targets come from bannerList, while the height below still
            // reads stageBannerList[0], so both lists must be filled for this type.
            21 -> {// 广告位 头部轮播图

                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setBannerStyle(1)
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setIndicatorGravity(6)
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setImageLoader(AppModelImageLoader())
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).setDelayTime(3000)
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setImages(bean.bannerList)
                val lp =
                    holder.itemView.findViewById<Banner>(R.id.item_banner_item).layoutParams as LinearLayout.LayoutParams
                if (bean.stageBannerList!![0].bannerSize == "big") {
                    height = DensityUtil.dip2px(mContext, 150f)
                    lp.height = height
                } else {
                    lp.height = DensityUtil.dip2px(mContext, 90f)
                }
                if (bean.displayName.isNullOrEmpty()) {
                    lp.topMargin = DensityUtil.dip2px(mContext, 20f)
                } else {
                    lp.topMargin = DensityUtil.dip2px(mContext, 0f)
                }
                if (bean.isToSide == 0) {
                    lp.setMargins(
                        DensityUtil.dip2px(mContext, 15f), lp.topMargin,
                        DensityUtil.dip2px(mContext, 20f), lp.bottomMargin
                    )
                } else {
                    lp.setMargins(
                        DensityUtil.dip2px(mContext, 0f), lp.topMargin,
                        DensityUtil.dip2px(mContext, 0f), lp.bottomMargin
                    )
                }
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).layoutParams = lp
                holder.itemView.findViewById<Banner>(R.id.item_banner_item)
                    .setOnBannerListener { position ->
                        if (bean.bannerList!![position].redirectUrl == "") {
                            return@setOnBannerListener
                        }

                        val args: MutableMap<String, String> = LinkedHashMap()
                        args["logDateTime"] = System.currentTimeMillis().toString()
                        args["tab"] = "6"
                        args["component"] = bean.bannerList!![position].component
                        StatisticAPI.track("mode_click", args)

                        // Empty redirect URLs were already filtered above, so only real targets
                        // reach the listener.
                        listener?.onRouter(bean.bannerList!![position].redirectUrl)
                    }
                holder.itemView.findViewById<Banner>(R.id.item_banner_item).start()
            }
            22 ->// 广告位 问题墙
            {
                // Pattern.matches needs the whole platform string to match, so "#1A2B3C" is used
                // as the background while "blue" or "#12" fall back to "#F5F5F5".
                val colorRegex = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})"
                val bgColorRgb = if (Pattern.matches(colorRegex, bean.platform))
                    bean.platform
                else
                    "#F5F5F5"

                holder.itemView.findViewById<TextView>(R.id.tv_problem).text =
                    bean.displayName
                holder.itemView.findViewById<TextView>(R.id.tv_problem)
                    .setBackgroundColor(Color.parseColor(bgColorRgb))
                // A tap navigates only when remark is non-empty; remark must be non-null when the
                // tap happens.
                holder.itemView.findViewById<TextView>(R.id.tv_problem).setOnClickListener {
                    if (bean.remark!!.isNotEmpty()){
                        JumpUtils.jumpTo(mContext, bean.remark)
                    }
                }
                // Tags the row view with the bean's component for statistics.
                StatisticAPI.injectComponentId(holder.itemView, bean.component)
            }
            23 ->
            {
                // The redirect URL is read at tap time, and an empty value makes the tap do
                // nothing.
                holder.itemView.findViewById<TextView>(R.id.item_tv_branches_all).setOnClickListener {
                    if (bean.stageExtraData!!.redirectUrl == "") {
                        return@setOnClickListener
                    } else {
                        if (bean.stageExtraData!!.redirectUrl.startsWith("banshi://")){
                            //自定义uri跳转路由
                            Routers.open(mContext, bean.stageExtraData!!.redirectUrl, object : RouterCallback {
                                override fun error(context: Context, uri: Uri, e: Throwable) {
                                }

                                override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
                                    return false
                                }

                                override fun afterOpen(context: Context, uri: Uri) {
                                }

                                // Tells the user when the router has no entry for the URL; the
                                // other callback methods do nothing.
                                override fun notFound(context: Context, uri: Uri) {
                                    ToastTool.showToastInfo(context, "未找到路径")
                                }
                            })
                        } else if (bean.stageExtraData!!.redirectUrl.startsWith("app:hzbanshi")){
                            //自定义uri跳转
                            mContext.openNativeApp(bean.stageExtraData!!.redirectUrl)
                        } else {
                            // Fallback for URLs that match neither custom prefix.
                            JumpUtils.jumpTo(mContext, bean.stageExtraData!!.redirectUrl)
                        }
                    }
                }
                // The distance label is shown only when location has succeeded, and it is
                // re-evaluated on each bind.
                val isLocationSuccess = CommonUtil.isLocationSucceed()
                if (isLocationSuccess) {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_branches_distance).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.item_tv_branches_distance).visibility = View.GONE
                }
                StatisticAPI.injectComponentId(holder.itemView, bean.component)
            }
            24 -> {
                // With no articles the list is left unbound, so a recycled holder may still show
                // an earlier adapter.
                if (bean.articleList != null && bean.articleList!!.isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.home_section_title).text = bean.displayName
                    holder.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).layoutManager =
                        LinearLayoutManager(holder.itemView.context)
                    // Turned off so the inner list does not take nested scroll events from the
                    // outer list.
                    holder.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).isNestedScrollingEnabled =
                        false
                    val datas = HomeFrequentStage.Companion.initArticleList(bean.articleList!!)
                    val newsAdapter = NewsAdapter(datas)
                    // i is the tapped row, which lines up with articleList because the adapter
                    // data is built from that list in the same order.
                    newsAdapter.setOnItemClickListener { _, _, i ->
                        if (bean.articleList == null || bean.articleList!!.isEmpty()) { return@setOnItemClickListener }
                        // Targets are tried in order, contentUrl then articleUrl, and each one
                        // checked must be non-null.
                        if (bean.articleList!![i].contentUrl!!.isNotEmpty()) {
                            JumpUtils.jumpTo(mContext, bean.articleList!![i].contentUrl)
                        } else if (bean.articleList!![i].articleUrl!!.isNotEmpty()) {
                            JumpUtils.jumpTo(mContext, bean.articleList!![i].articleUrl)
                        } else {
                            // When both URLs are empty, the article's id is appended to a fixed
                            // discovery page address.
                            JumpUtils.jumpTo(mContext, "https://app.citybrain.hangzhou.gov.cn/h5/#/discovery/${bean.articleList!![i].articleId}")
                        }
                    }
                    holder.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).adapter = newsAdapter
                }
            }
            else -> {}
        }
    }

    /**
     * Implemented by the host to open the redirectUrl of a tapped banner slide.
     */
    interface OnRouterClick {
        fun onRouter(url: String)
    }
}
