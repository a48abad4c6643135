/*
 * Binds the home screen's mixed sections into one RecyclerView, where each HomeStageBean's
 * itemType picks a layout registered in init and a binder chosen in convert. convert always sets
 * up the shared title bar through handleStageTitle first, then hands off to the type-specific show
 * method. The adapter keeps two pieces of state set from outside, newsData via setNewsData and
 * mNoticeData via setNoticeData. The news, article and notice rows read that state only when they
 * are bound, so it must be set before those rows are bound or rebound. Banner, grid and image
 * clicks report a statistics event when the entry has a component, then open the entry's link
 * through LinkUtils.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocationClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.activity.NewNoticeCenterActivity
import com.mitemex.hangzhoubanshi.pages.cityservice.AreaServiceMapActivity
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.home.bean.LoopTextData
import com.mitemex.hangzhoubanshi.pages.home.bean.NewsBean
import com.mitemex.hangzhoubanshi.pages.home.tool.ArticleStageAdapter
import com.mitemex.hangzhoubanshi.pages.home.tool.DataStageUtils
import com.mitemex.hangzhoubanshi.pages.home.tool.DoubleStageAdapter
import com.mitemex.hangzhoubanshi.pages.home.tool.HotStageAdapter
import com.mitemex.hangzhoubanshi.pages.home.tool.LayoutUtils
import com.mitemex.hangzhoubanshi.pages.home.tool.LoopTextView
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.views.BannerImageLoader
import com.mitemex.hangzhoubanshi.tool.views.CustomBanner
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.jeremyliao.liveeventbus.LiveEventBus
import com.library.utils.ScreenUtil
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

/**
 * 主页面的适配器
 */
class HomeAdapter(data: MutableList<HomeStageBean>) :
    BaseMultiItemQuickAdapter<HomeStageBean, BaseViewHolder>(data) {

    /**
     * Each item type is tied to one layout here; types 13 and 9 share the roll banner layout, so
     * they differ only in the binder convert picks for them.
     */
    init {
        addItemType(13, R.layout.item_home_banner_roll)
        addItemType(9, R.layout.item_home_banner_roll)
        // 热门专题
        addItemType(6, R.layout.home_hot_stage)
        //通知
        addItemType(4, R.layout.item_notice_stage)
        //数据区
        addItemType(25, R.layout.home_data_stage)
        //两个
        addItemType(16, R.layout.item_home_double)

        // Types 8, 26, 24, 14, 15 and 40 are bound by the news, area, article, linkage, triad and
        // grid branches in convert; -1 falls through to its else branch.
        addItemType(8, R.layout.home_news_stage)
        addItemType(26, R.layout.home_area_stage)
        addItemType(24, R.layout.home_article_stage)
        addItemType(14, R.layout.item_home_banner_linkage)
        addItemType(15, R.layout.item_home_banner_lr)
        addItemType(-1, R.layout.home_default_stage)
        addItemType(40, R.layout.item_smart_stage)
    }

    /**
     * Gap used by the two-column grid: 3.2% of the screen width, computed once when the adapter is
     * created. For example, a 1080 px wide screen gives 34 px (34.56 truncated by toInt).
     */
    val doubleItemDecoration: Int =
        (ScreenUtil.getWith(App.instance) * 0.032f).toInt()

    /**
     * Returns without touching the row if either the holder or the item is null. The title bar is
     * always handled before the type-specific binder, so a binder such as showDoubleBar can read
     * item_ll's visibility that was just decided.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeStageBean?) {
        helper ?: return
        item ?: return
        Log.i("1439", "HomeAdapter:type:${item.itemType} name:${item.categoryName}")
        handleStageTitle(item, helper)
        when (item.itemType) {
            9 -> {// 轮播图
                //设置轮播图
                showBannerStage(helper, item)
            }

            40 -> {
                //宫格
                val extraData = item.extraData
                // Only a non-empty list makes the row visible and gives it a fresh three-column
                // grid with a new SmartAdapter. A null or empty list leaves the recycled view's
                // visibility and grid exactly as they were.
                if (!extraData.isNullOrEmpty()) {
                    helper.itemView.visibility = View.VISIBLE
                    val smallRecyclerView =
                        helper.itemView.findViewById<RecyclerView>(R.id.item_small_rcv_data)
                    smallRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
                    val adapter = SmartAdapter(item.extraData ?: arrayListOf())
                    smallRecyclerView.adapter = adapter
                }
            }

            13 -> {// 广告轮播图
                showBannerStageAD(helper, item)
            }

            6 -> {
                //热门
                showHotStage(helper, item)
            }
            8 -> {
                //新闻
                showNewsBar(helper)
            }
            4 -> {
                //通知
                showNoticeStage(helper)
            }
            26 -> {
                //区域化
                showAreaStage(helper, item)
            }
            24 -> {
                //新闻资讯
                showArticleStage(helper)
            }
            14 -> {//轮播图联动
                showBannerStageAD2Stage(helper, item)
            }
            15 -> {
                //三位一体轮播
                showTriadBannerStage(helper, item)
            }
            25 -> {//数据区
                // The data-area helper receives the whole adapter list as well as this row's item.
                DataStageUtils.showDataBar(helper, mContext, item, data)
            }

            16 -> {
                showDoubleBar(helper, item)
            }

            else -> {
                // Any type not matched above, including -1, only writes categoryName into the
                // layout's item_display_name view.
                helper.itemView.findViewById<TextView>(R.id.item_display_name).text = item.categoryName
            }
        }

    }

    /**
     * Three outcomes. The listed types skip title handling entirely and keep whatever their layout
     * shows. Otherwise an empty or null displayName hides item_ll, except for type 22. In every
     * other case item_ll is shown and the name is set as both text and accessibility description,
     * so type 22 with an empty name still shows the bar.
     */
    private fun handleStageTitle(item: HomeStageBean, helper: BaseViewHolder) {
        // 这些栏目不处理标题栏
        if (item.itemType == 1
            || item.itemType == 4
            || item.itemType == 5
            || item.itemType == 6
            || item.itemType == 7
            || item.itemType == 8
            || item.itemType == 25
            || item.itemType == -1
            || item.itemType == 11
            || item.itemType == 40
        ) {
        } else if (item.displayName.isNullOrEmpty() && item.itemType != 22) {
            // The layouts reaching these branches are expected to contain a FrameLayout with id
            // item_ll, because its visibility is set directly on the findViewById result.
            helper.itemView.findViewById<FrameLayout>(R.id.item_ll).visibility = View.GONE
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.item_ll).apply {
                visibility = View.VISIBLE
            }
            val titleView = helper.itemView.findViewById<TextView>(R.id.item_display_name)
            titleView.text = item.displayName
            titleView.contentDescription = item.displayName
        }
    }

    /**
     * Shared by the news ticker (type 8) and the article list (type 24). It stays null until
     * setNewsData is called.
     */
    private var newsData: MutableList<NewsBean>? = null

    fun setNewsData(data: List<NewsBean>?) {
        // Stores a mutable copy of the list. No row is notified here, so the news and article rows
        // pick up the new data only on their next bind.
        this.newsData = data?.toMutableList()
    }

    /**
     * The "more" view posts true on the home_news_bar_click event key, the same key used by the
     * article stage. A ticker item opens its url through JumpUtils with the articleId, then plays
     * the page-start animation; the cast requires the adapter's context to be an Activity.
     */
    private fun showNewsBar(helper: BaseViewHolder?) {

        helper?.itemView?.findViewById<View>(R.id.go_more)?.setOnClickListener {
            LiveEventBus.get<Boolean>("home_news_bar_click").post(true)
        }
        val loopTextView = helper?.itemView?.findViewById<LoopTextView>(R.id.news_text)
        loopTextView?.setListener(object : LoopTextView.OnNoticeListener {
            override fun clickNotice(notice: LoopTextData) {
                JumpUtils.jumpTo(mContext, notice.url, "${notice.articleId}")
                BaseActivity.pageStartAnim(mContext as Activity)
            }
        })

        // When newsData is null, setData is not called and the ticker keeps whatever it showed
        // before.
        newsData?.apply {
            val convert = LoopTextData.convert1(this)
            loopTextView?.setData(convert)
        }
    }

    /**
     * Binds a two-column grid from extraData and returns before touching any view when that list
     * is null.
     */
    private fun showDoubleBar(helper: BaseViewHolder?, item: HomeStageBean) {
        val extraData = item.extraData ?: return
        val recyclerView = helper?.getView<RecyclerView>(R.id.rcv_home_banner_v)
        val titleBar = helper?.itemView?.findViewById<FrameLayout>(R.id.item_ll)
        recyclerView?.layoutManager = GridLayoutManager(helper?.itemView?.context, 2)
        recyclerView?.isNestedScrollingEnabled = false
        // The decoration is added only while the RecyclerView has none. Row views are recycled, so
        // adding one on every bind would stack offsets, and a second bind would double each gap.
        if (recyclerView?.getItemDecorationCount() == 0) {
            recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Even adapter positions form the left column and get no left offset; odd
                    // positions get the gap. For example, at 1080 px positions 0 and 1 get 0 and
                    // 34 px, and positions 2 and 3 repeat that.
                    val position = parent.getChildAdapterPosition(view)
                    if (position % 2 == 0) {
                        outRect.left = 0
                    } else {
                        outRect.left = doubleItemDecoration
                    }
                    // The title bar here belongs to the same row view that holds this
                    // RecyclerView. A top gap is added only while that bar is visible, as decided
                    // by handleStageTitle.
                    titleBar ?: return
                    if (titleBar.visibility == View.VISIBLE) {
                        outRect.top = doubleItemDecoration
                    }
                }
            })
        }
        // The click position indexes extraData directly, which works because the grid adapter is
        // built from that same list.
        val adapter = DoubleStageAdapter(extraData)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (extraData.isEmpty()) {
                    return@OnItemClickListener
                }
                val stage = extraData[position]

                // The statistics call runs only when the entry has a component. The link is then
                // opened whether or not it does.
                stage.component?.apply {
                    StatisticAPI.toService(mContext, StatisticParam(stage, "home", null))
                }
                LinkUtils.onBannerClickNoRequest(mContext, LinkParam(stage, true))
            }
        recyclerView?.adapter = adapter
    }

    /**
     * The last notice list given to setNoticeData; showNoticeStage reads it at bind time.
     */
    private var mNoticeData: List<NoticeBean>? = null

    /**
     * With needRefresh, only the row of the first entry whose categoryName is "noticeStage" is
     * rebound.
     */
    fun setNoticeData(data: List<NoticeBean>?, needRefresh: Boolean) {
        Log.i("1932", "setNoticeData:${needRefresh}")
        // The list is stored even when needRefresh is false, so the next bind of the notice row
        // uses it anyway.
        mNoticeData = data
        if (needRefresh) {
            // Matching is done on categoryName, not on itemType. When no entry matches, the loop
            // ends with index equal to the list size. For example, with 5 rows and a notice at
            // position 2, row 2 is notified; with no match, index becomes 5 and nothing is
            // notified.
            var index = 0
            for (item in this.data) {
                if (item.categoryName == "noticeStage") {
                    break
                }
                index++
            }
            if (index < this.data.size) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The notice row is hidden unless the user is logged in and the list is non-empty, and only
     * the first notice is ever shown.
     */
    private fun showNoticeStage(helper: BaseViewHolder?) {
        val list = this.mNoticeData
        if (!App.instance.isLogin() || list.isNullOrEmpty()) {
            Log.i("1932", "showNoticeStage:invisible")
            helper?.itemView?.findViewById<TextView>(R.id.item_home_notice_flipper)?.apply {
                visibility = View.GONE

            }
            // Setting the container to 0x0 with zero margins, on top of GONE, leaves no gap in the
            // list for the hidden row.
            helper?.itemView?.findViewById<LinearLayout>(R.id.notice_container)?.apply {
                val params = this.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                params.height = 0
                params.width = 0
                this.layoutParams = params
                visibility = View.GONE
            }
        } else {
            Log.i("1932", "showNoticeStage:visible")
            helper?.itemView?.findViewById<TextView>(R.id.item_home_notice_flipper)?.apply {
                // Notice types 2, 3 and 6 show their content field; every other type shows its
                // data field converted to a string.
                when (list[0].type) {
                    2, 3, 6 -> {
                        text = list[0].content
                    }
                    else -> {
                        text = list[0].data.toString()
                    }
                }
                // Opening the notice center is wired through the project's onDoubleClick helper
                // with a DoubleClick wrapper, not through a plain click listener.
                onDoubleClick(DoubleClick {
                    NewNoticeCenterActivity.start(mContext)
                })
                visibility = View.VISIBLE
            }

            // Restores the size that the hidden branch collapsed: 90pt high, full width, with 32pt
            // start and end margins, all converted through LayoutUtils.pt2px.
            helper?.itemView?.findViewById<LinearLayout>(R.id.notice_container)?.apply {
                val params = this.layoutParams as ViewGroup.MarginLayoutParams
                val margin32 = LayoutUtils.pt2px(32).toInt()
                params.height = LayoutUtils.pt2px(90).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.marginStart = margin32
                params.marginEnd = margin32
                this.layoutParams = params
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * The indicator container is shown only when there are 10 or more entries. With fewer, it is
     * made INVISIBLE, not GONE, so it still takes up space. A new HotStageAdapter is set on every
     * bind.
     */
    private fun showHotStage(helper: BaseViewHolder?, item: HomeStageBean) {
        val viewPager = helper?.itemView?.findViewById<ViewPager>(R.id.home_view_pager)
        val indicator = helper?.itemView?.findViewById<View>(R.id.indicator)
        val indicatorContainer = helper?.itemView?.findViewById<View>(R.id.indicator_container)
        val stageBean: List<HomeFrequentStage>? = item.extraData
        // 不足10个时隐藏指示器
        if (stageBean == null || stageBean.size < 10) {
            indicatorContainer?.visibility = View.INVISIBLE
        } else {
            indicatorContainer?.visibility = View.VISIBLE
        }
        viewPager?.apply {
            adapter = HotStageAdapter(mContext as Activity, item)
            // setOnPageChangeListener keeps one listener, so each bind replaces the previous one
            // instead of adding another.
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    p0: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // The indicator moves by 40pt times the scroll offset, so half a page moves it
                    // 20pt. Once page 1 settles, the offset is 0; returning here keeps the
                    // indicator at its end position instead of snapping back to 0.
                    if (p0 == 1 && positionOffset == 0f) {
                        return
                    }
                    indicator?.translationX = LayoutUtils.pt2px(40) * positionOffset
                }

                override fun onPageScrollStateChanged(p0: Int) {

                }

                override fun onPageSelected(p0: Int) {
                }
            })
        }


    }


    /**
     * Only entries whose userTags list is empty are shown. For example, 4 entries with one tagged
     * give 3 images, and a null or empty list returns with the banner untouched.
     */
    private fun showBannerStageAD(helper: BaseViewHolder?, item: HomeStageBean) {
        val extraData = item.extraData

        if (extraData.isNullOrEmpty()) {
            return
        }
        //过滤
        val imagesFiltered = mutableListOf<HomeFrequentStage>()
        for (stageBean in extraData) {
            if (stageBean.userTags.isEmpty()) {
                imagesFiltered.add(stageBean)
            }
        }
        val banner = helper?.itemView?.findViewById<Banner>(R.id.item_banners)
        banner?.let { validBanner ->
            validBanner.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    context ?: return
                    imageView ?: return

                    (path as HomeFrequentStage).run {
                        if (path.bannerName.isNotBlank()) {
                            // The swipe hint is added to the description when extraData holds more
                            // than one entry; this count is taken before the userTags filter.
                            imageView.contentDescription = if (extraData.size > 1) {
                                "${path.bannerName}，双指左右滑动，可切换到下一张"
                            } else {
                                path.bannerName
                            }
                        }
                        Glide.with(context)
                            .load(path.bannerUrl)
                            .dontAnimate()
                            .into(imageView)
                    }
                }
            })
            // Everything is configured before start(): images, two offscreen pages, the default
            // transition and a 3000 ms delay. setIndicatorGravity returns the banner, which lets
            // the reader-mode check switch off autoplay just before the chained start call.
            validBanner.setImages(imagesFiltered)
            validBanner.setOffscreenPageLimit(2)
            validBanner.setBannerAnimation(Transformer.Default)
            validBanner.setDelayTime(3000)
            validBanner.setIndicatorGravity(6)
                .also {
                    if (WelcomeActivity.isReaderMode()) {
                        validBanner.isAutoPlay(false)
                    }
                }
                .start()
            // The banner position indexes imagesFiltered, not extraData, so a click maps to the
            // entry actually shown.
            validBanner.setOnBannerListener {
                val homeStageBean = imagesFiltered[it]
                homeStageBean.component?.apply {
                    StatisticAPI.toService(mContext, StatisticParam(homeStageBean, "home", null))
                }
                LinkUtils.onBannerClickNoRequest(mContext, LinkParam(homeStageBean))
            }
        }
    }

    /**
     * Works like showBannerStageAD with the same userTags filter and click mapping. It also sizes
     * the banner by bannerSize: "small" gives 300pt height with 32pt side margins and 24pt top and
     * bottom margins, and anything else gives a 520pt banner with no margins.
     */
    private fun showBannerStage(helper: BaseViewHolder?, item: HomeStageBean) {
        val extraData = item.extraData

        if (extraData.isNullOrEmpty()) {
            return
        }
        //过滤
        val imagesFiltered = mutableListOf<HomeFrequentStage>()
        for (stageBean in extraData) {
            if (stageBean.userTags.isEmpty()) {
                imagesFiltered.add(stageBean)
            }
        }
        val banner = helper?.itemView?.findViewById<Banner>(R.id.item_banners)
        banner?.let { validBanner ->

            val layoutParams = validBanner.layoutParams as ViewGroup.MarginLayoutParams
            if (item.bannerSize == "small") {
                layoutParams.height = LayoutUtils.pt2px(300).toInt()
                layoutParams.marginStart = LayoutUtils.pt2px(32).toInt()
                layoutParams.marginEnd = LayoutUtils.pt2px(32).toInt()
                layoutParams.topMargin = LayoutUtils.pt2px(24).toInt()
                layoutParams.bottomMargin = LayoutUtils.pt2px(24).toInt()
            } else {
                layoutParams.height = LayoutUtils.pt2px(520).toInt()
                layoutParams.marginStart = LayoutUtils.pt2px(0).toInt()
                layoutParams.marginEnd = LayoutUtils.pt2px(0).toInt()
                layoutParams.topMargin = LayoutUtils.pt2px(0).toInt()
                layoutParams.bottomMargin = LayoutUtils.pt2px(0).toInt()
            }

            validBanner.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    context ?: return
                    imageView ?: return

                    (path as HomeFrequentStage).run {
                        if (path.bannerName.isNotBlank()) {
                            imageView.contentDescription = if (extraData.size > 1) {
                                "${path.bannerName}，双指左右滑动，可切换到下一张"
                            } else {
                                path.bannerName
                            }
                        }
                        // Both branches stretch the image with FIT_XY; only the small banner also
                        // gets 16pt rounded corners through Glide's RoundedCorners transform.
                        if (item.bannerSize == "small") {
                            val radius = LayoutUtils.pt2px(16)
                            imageView.scaleType = ImageView.ScaleType.FIT_XY
                            Glide.with(context)
                                .load(path.bannerUrl)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(radius.toInt())))
                                .dontAnimate()
                                .into(imageView)
                        } else {
                            imageView.scaleType = ImageView.ScaleType.FIT_XY
                            Glide.with(context)
                                .load(path.bannerUrl)
                                .dontAnimate()
                                .into(imageView)
                        }
                    }
                }
            })
            validBanner.setImages(imagesFiltered)
            validBanner.setOffscreenPageLimit(2)
            validBanner.setBannerAnimation(Transformer.Default)
            validBanner.setDelayTime(3000)
            validBanner.setIndicatorGravity(6)
                .also {
                    if (WelcomeActivity.isReaderMode()) {
                        validBanner.isAutoPlay(false)
                    }
                }
                .start()
            validBanner.setOnBannerListener {
                val homeStageBean = imagesFiltered[it]
                homeStageBean.component?.apply {
                    StatisticAPI.toService(mContext, StatisticParam(homeStageBean, "home", null))
                }
                LinkUtils.onBannerClickNoRequest(mContext, LinkParam(homeStageBean))
            }
        }
    }

    /**
     * Shows the entry whose adcode equals HomeFragment.adCode, falling back to the first entry.
     * For example, with three entries and a match at 2, index 2 is used; with no match, index 0 is
     * used. A null or empty list returns before anything is loaded.
     */
    private fun showAreaStage(helper: BaseViewHolder?, item: HomeStageBean) {
        val areaServiceImg = helper?.itemView?.findViewById<ImageView>(R.id.banner_image)
        val extraData = item.extraData
        if (extraData.isNullOrEmpty()) {
            return
        }
        var defaultValuesIndex = 0
        for (i in 0 until extraData.size) {
            val adCode = extraData[i].adcode
            if (adCode == HomeFragment.adCode) {
                defaultValuesIndex = i
                break
            }
        }
        val url = extraData[defaultValuesIndex].bannerUrl
        val radius = LayoutUtils.pt2px(8)
        Glide.with(mContext)
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius.toInt())))
            .into(areaServiceImg!!)
        areaServiceImg.contentDescription = extraData[defaultValuesIndex].bannerName
        // On click, the AMapLocationClient privacy show and agree flags are updated before
        // AreaServiceMapActivity opens with CommonUtil's current area name.
        areaServiceImg.setOnClickListener {
            AMapLocationClient.updatePrivacyShow(mContext, true, true)
            AMapLocationClient.updatePrivacyAgree(mContext, true)

            AreaServiceMapActivity.show(mContext, CommonUtil.getAreaName())
            BaseActivity.pageStartAnim(mContext as Activity)
        }
    }

    /**
     * The "more" row posts the same home_news_bar_click event as the news ticker. The article list
     * is not rebuilt when newsData is null or empty.
     */
    private fun showArticleStage(helper: BaseViewHolder) {
        helper
            ?.itemView
            ?.findViewById<LinearLayout>(R.id.news_more)
            ?.setOnClickListener {
                LiveEventBus.get<Boolean>("home_news_bar_click").post(true)
            }

        newsData?.apply {

            if (isNullOrEmpty()) {
                return
            }
        } ?: return

        // Shows at most the first three articles: 5 articles give subList(0, 3), and 2 articles
        // are shown as they are.
        val newsAdapter = ArticleStageAdapter(
            if (newsData!!.size >= 3) {
                newsData!!.subList(0, 3)
            } else {
                newsData!!
            }
        )
        val articlesView = helper.itemView.findViewById<RecyclerView>(R.id.rcv_article_list)
        articlesView.apply {
            adapter = newsAdapter
            layoutManager = LinearLayoutManager(mContext)
        }

        newsAdapter.apply {
            // The click position indexes newsData itself, which matches the shown rows because the
            // sublist always starts at index 0.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, p ->
                newsData ?: return@OnItemClickListener
                val bean = newsData!![p]
                JumpUtils.jumpTo(mContext, bean.articleUrl, "${bean.articleId}")
                BaseActivity.pageStartAnim(mContext as Activity)
            }
        }

    }

    /**
     * Needs at least three entries, which fill the left, right-top and right-bottom images in that
     * order. A null bannerUrl returns at that slot, leaving the slots after it unbound for this
     * pass.
     */
    private fun showTriadBannerStage(helper: BaseViewHolder?, item: HomeStageBean) {
        val extraData = item.extraData
        if (extraData.isNullOrEmpty()) {
            return
        }
        if (extraData.size < 3) {
            return
        }

        val leftView = helper?.itemView?.findViewById<ImageView>(R.id.item_lr_left)

        val bannerUrl = extraData.get(0).bannerUrl ?: return
        leftView!!.loadView(bannerUrl)
        leftView!!.contentDescription = extraData.get(0).bannerName

        // Each click re-reads item.extraData when it runs and passes the clicked view to
        // StatisticParam, unlike the main banners, which pass null.
        leftView?.setOnClickListener {
            val linkBannerList = item.extraData ?: return@setOnClickListener
            if (linkBannerList.isEmpty()) {
                return@setOnClickListener
            }
            linkBannerList[0].component?.apply {
                StatisticAPI.toService(mContext, StatisticParam(linkBannerList[0], "home", it))
            }
            LinkUtils.onBannerClickNoRequest(mContext, LinkParam(linkBannerList[0]))
        }

        val righttoppurl = extraData.get(1).bannerUrl ?: return
        val rightTopView = helper?.itemView?.findViewById<ImageView>(R.id.item_lr_right_top)
        rightTopView!!.contentDescription = extraData.get(1).bannerName
        rightTopView!!.loadView(righttoppurl)

        rightTopView?.setOnClickListener {
            val linkBannerList = item.extraData ?: return@setOnClickListener
            if (linkBannerList.isEmpty()) {
                return@setOnClickListener
            }
            linkBannerList[1].component?.apply {
                StatisticAPI.toService(mContext, StatisticParam(linkBannerList[1], "home", it))
            }
            LinkUtils.onBannerClickNoRequest(mContext, LinkParam(linkBannerList[1]))
        }

        val rightBottompurl = extraData.get(2).bannerUrl ?: return
        val rightBottomView = helper?.itemView?.findViewById<ImageView>(R.id.item_lr_right_bottom)
        rightBottomView?.contentDescription = extraData.get(2).bannerName
        rightBottomView!!.loadView(rightBottompurl)

        rightBottomView?.setOnClickListener {
            val linkBannerList = item.extraData ?: return@setOnClickListener
            if (linkBannerList.isEmpty()) {
                return@setOnClickListener
            }
            linkBannerList[2].component?.apply {
                StatisticAPI.toService(mContext, StatisticParam(linkBannerList[2], "home", it))
            }
            LinkUtils.onBannerClickNoRequest(mContext, LinkParam(linkBannerList[2]))
        }
    }

    /**
     * Shows a banner above three linked images. Each time a page is selected, the three images are
     * reloaded from that page's linkBannerList. Autoplay uses an 8000 ms delay and is turned off
     * in reader mode.
     */
    private fun showBannerStageAD2Stage(helper: BaseViewHolder, item: HomeStageBean) {
        val banner = helper?.itemView?.findViewById<Banner>(R.id.item_linkage_banner)
        banner?.let { valueBanner ->
            //设置图片加载器
            valueBanner.setImageLoader(BannerImageLoader(item.extraData))
            valueBanner.setImages(item.extraData)
            valueBanner.setBannerAnimation(Transformer.Default)
            valueBanner.setDelayTime(8000)
            if (WelcomeActivity.isReaderMode()) {
                valueBanner.isAutoPlay(false)
            }
            valueBanner.setIndicatorGravity(6)
            // 翻页时刷新下方三个联动图片
            valueBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(
                    p0: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(p0: Int) {
                    // Image loading is skipped when the row's context is not an Activity, or when
                    // that Activity is finishing or destroyed.
                    if (helper.itemView.context is Activity) {
                        val ac = helper.itemView.context as Activity

                        if (ac.isDestroyed || ac.isFinishing) {
                            return
                        }

                    } else {
                        return
                    }

                    // Returns when the selected entry has no linkBannerList. Slots 0, 1 and 2 are
                    // read directly, and each one is updated only when its bannerUrl is non-null.
                    val linkBannerList =
                        item.extraData?.get(p0)?.linkBannerList ?: return

                    var url = linkBannerList[0].bannerUrl
                    if (url != null) {
                        val leftLinkage =
                            helper.itemView.findViewById<ImageView>(R.id.item_linkage_left)
                        leftLinkage.contentDescription = linkBannerList[0].bannerName
                        leftLinkage.loadView(url, App.instance)
                    }

                    url = linkBannerList[1].bannerUrl
                    if (url != null) {
                        val middleLinkage =
                            helper.itemView.findViewById<ImageView>(R.id.item_linkage_middle)
                        middleLinkage.contentDescription = linkBannerList[1].bannerName
                        middleLinkage.loadView(url, App.instance)
                    }

                    url = linkBannerList[2].bannerUrl
                    if (url != null) {
                        val rightLinkage =
                            helper.itemView.findViewById<ImageView>(R.id.item_linkage_right)
                        rightLinkage.contentDescription = linkBannerList[2].bannerName
                        rightLinkage.loadView(url, App.instance)
                    }
                }
            })

            // The banner position indexes item.extraData directly, because this banner does no
            // userTags filtering.
            valueBanner.setOnBannerListener {
                val linkBannerList =
                    item.extraData ?: return@setOnBannerListener
                if (linkBannerList.isEmpty()) {
                    return@setOnBannerListener
                }
                linkBannerList[it].component?.apply {
                    StatisticAPI.toService(mContext, StatisticParam(linkBannerList[it], "home", null))
                }
                LinkUtils.onBannerClickNoRequest(mContext, LinkParam(linkBannerList[it]))
            }

            // The left, middle and right images pass slot indexes 0, 1 and 2 to onBannerClick,
            // which resolves them against the banner's current page.
            helper.itemView.findViewById<ImageView>(R.id.item_linkage_left).setOnClickListener {
                onBannerClick(helper, item, it, 0)
            }

            helper.itemView.findViewById<ImageView>(R.id.item_linkage_middle).setOnClickListener {
                onBannerClick(helper, item, it, 1)
            }

            helper.itemView.findViewById<ImageView>(R.id.item_linkage_right).setOnClickListener {
                onBannerClick(helper, item, it, 2)
            }

            // The banner is started only after its loader, images, listeners and click handlers
            // are all in place.
            valueBanner.start()

        }
    }

    /**
     * Finds the current page through CustomBanner.coustomPosition, which is 1-based, so position 2
     * becomes index 1. It then takes slot bannerIndex from that entry's linkBannerList. A missing
     * banner, an index at or beyond extraData's size, or a null list returns without reporting or
     * opening anything.
     */
    private fun onBannerClick(
        helper: BaseViewHolder?, item: HomeStageBean, v: View,
        bannerIndex: Int,
    ) {
        val extraData = item.extraData ?: return
        // 轮播图位置从1开始
        val itemLinkageBanner =
            helper?.itemView?.findViewById<CustomBanner>(R.id.item_linkage_banner)
        val index = itemLinkageBanner?.coustomPosition()?.minus(1) ?: return
        if (extraData.size <= index) return
        val linkBannerList =
            extraData[index]?.linkBannerList
                ?: return
        val bannerBean =
            linkBannerList?.get(bannerIndex) ?: return

        bannerBean.component?.apply {
            StatisticAPI.toService(mContext, StatisticParam(bannerBean, "home", v))
        }
        // Opens the slot's link after the optional statistics call, which again runs only when the
        // slot has a component.
        LinkUtils.onBannerClickNoRequest(mContext, LinkParam(bannerBean))
    }

}
