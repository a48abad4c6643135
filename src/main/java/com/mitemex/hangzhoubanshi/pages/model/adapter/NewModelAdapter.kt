/*
 * Renders a mixed list of home-page modules, picking each row's layout from the item's itemType
 * and filling it in when the row is bound. The init block registers one layout per type. convert
 * skips null input and hands off to doConvert. doConvert first shows or hides the shared title
 * header, then fills the views for that type, usually by passing extraData through
 * HomeFrequentStage.initData and attaching a new nested adapter. Taps on banners and grid cells
 * may send a StatisticAPI event and then navigate through LinkUtils, JumpUtils or Routers. Type 6
 * is copied into a HomeStageBean by convertStageListBeanToHomeStageBean and shown by showHotStage
 * as a paged ViewPager with a sliding indicator.
 */
package com.mitemex.hangzhoubanshi.pages.model.adapter

import android.app.Activity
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
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean
import com.mitemex.hangzhoubanshi.home.adapter.HomeBannerVAdapter
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.home.tool.HotStageAdapter
import com.mitemex.hangzhoubanshi.pages.home.tool.LayoutUtils
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.model.NewModelImageLoader
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam
import com.mitemex.hangzhoubanshi.tool.utils.AppModelNewImageLoader
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.library.utils.DensityUtil
import com.youth.banner.Banner
import java.util.ArrayList

/**
 * 新的数据模型适配器
 */
class NewModelAdapter(datas: List<NewServiceRightBean.StageListBean>) : BaseMultiItemQuickAdapter<NewServiceRightBean.StageListBean, BaseViewHolder>(datas) {
    
    /**
     * Each itemType maps to one layout, and many types share item_application_model_ad, so every
     * view ID that doConvert looks up for a type must exist in that type's layout. Types 1-5, 7, 8
     * and 12-16 have no branch in doConvert, so they get only the title header step. No layout is
     * registered for 17.
     */
    init {
        addItemType(0, R.layout.item_application_model_two)
        addItemType(1, R.layout.item_application_model_ad)
        addItemType(2, R.layout.item_application_model_ad)
        addItemType(3, R.layout.item_application_model_ad)
        addItemType(4, R.layout.item_application_model_ad)
        addItemType(5, R.layout.item_application_model_ad)
        addItemType(6, R.layout.home_hot_stage)
        addItemType(7, R.layout.item_application_model_ad)
        addItemType(8, R.layout.item_application_model_ad)
        addItemType(9,R.layout.item_home_banner_v)         //纵向单宫格
        addItemType(10,R.layout.item_home_banner_v)       //横向滚动单宫格
        addItemType(11, R.layout.item_application_model_eight)   //主题办事
        addItemType(12, R.layout.item_application_model_ad)
        addItemType(13, R.layout.item_application_model_ad)
        addItemType(14, R.layout.item_application_model_ad)
        addItemType(15, R.layout.item_application_model_ad)
        addItemType(16, R.layout.item_application_model_ad)
        addItemType(18, R.layout.item_application_model_ad)   //轮播图
        addItemType(19, R.layout.item_application_model_nice)
        addItemType(20, R.layout.item_application_model_line) //列表条目样式
        addItemType(21, R.layout.item_application_model_head)
        addItemType(22, R.layout.item_application_model_problem) //问题反馈
        addItemType(23, R.layout.item_application_model_branches) //网点
        addItemType(24, R.layout.item_home_banner_v_new)     //政务资讯
    }

    /**
     * The base adapter passes nullable arguments. Binding happens only when both the holder and
     * the item are present; otherwise the recycled view keeps its old content.
     */
    override fun convert(helper: BaseViewHolder?, item: NewServiceRightBean.StageListBean?) {
        if (helper != null && item != null) {
            doConvert(helper,item)
        }
    }

    /**
     * Each time a type-18 item with bannerSize "big" is bound, this is set to the pixel value of
     * 150dp. Small banners leave it unchanged.
     */
    var height = 0  //大尺寸轮播图高度
    /**
     * Rows are recycled, so any view property a branch does not set keeps the value an earlier
     * item left there. This is why many steps below write both visible and gone states.
     */
    private fun doConvert(helper: BaseViewHolder, item: NewServiceRightBean.StageListBean){
        // The problem-feedback row (type 22) skips the header step. Type 6 always takes the
        // visible branch, even when its name is empty, so its header shows with empty text.
        if (item.itemType != 22){
            if (item.displayName.isNullOrEmpty() && item.itemType != 22 && item.itemType != 6){
                // Both visibility states are written, so a recycled row that showed a title
                // earlier is hidden again when the new item has no name.
                helper.itemView.findViewById<FrameLayout>(R.id.item_ll).visibility = View.GONE
            }else{
                helper.itemView.findViewById<FrameLayout>(R.id.item_ll).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.item_name).text = item.displayName  // 模块名称
                // The content description copies the title so screen readers announce the module
                // name.
                helper.itemView.findViewById<TextView>(R.id.item_name).setContentDescription(item.displayName)
            }
        }
        when(item.itemType){
            0 -> {
                // Two-column grid. extraData is force-unwrapped on the next line, so a type-0 item
                // whose extraData is null throws a NullPointerException.
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext,2)
                // A new CrossStageAdapter is built from the initData result on every bind,
                // replacing the adapter the recycled RecyclerView had.
                var mData = HomeFrequentStage.initData(item.extraData!!)
                val mAdapter = CrossStageAdapter(mData)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = mAdapter
            }
            //轮播图
            18 ->{
                helper.itemView.findViewById<Banner>(R.id.item_banner_item).apply {

                    // The cast needs the banner's parent in item_application_model_ad to be a
                    // LinearLayout; any other params type throws ClassCastException.
                    val layoutParams = helper.itemView.findViewById<Banner>(R.id.item_banner_item).layoutParams as LinearLayout.LayoutParams
                    if (item.bannerSize == "big") {
                        // Inside apply the receiver is the Banner, and its own height property
                        // would shadow this field, so the adapter is named explicitly. For
                        // example, at a density of 2.0, 150dp gives about 300px and the small 90dp
                        // size gives about 180px.
                        this@NewModelAdapter.height = DensityUtil.dip2px(mContext,150F)
                        layoutParams.height = this@NewModelAdapter.height
                    } else {
                        layoutParams.height = DensityUtil.dip2px(mContext,90F)
                    }
                    // indexOf returns the first element equal to this item, so the result depends
                    // on the bean's equality. Only index 0 can get a zero top margin.
                    val position = this@NewModelAdapter.data.indexOf(item)
                    // 判断是否是需要偏移的区域
                    if (item.isToSide == 0){
                        layoutParams.setMargins(DensityUtil.dip2px(mContext,15F),layoutParams.topMargin,DensityUtil.dip2px(mContext,20F),layoutParams.bottomMargin)
                    }else{
                        layoutParams.setMargins(0,layoutParams.topMargin,0,layoutParams.bottomMargin)
                    }
                    // For example, the first item with an empty displayName gets topMargin 0.
                    // Every other banner, including a first one that has a title, gets 20dp.
                    if (position == 0){
                        // 判断title是否为空
                        if (item.displayName.isNullOrEmpty()){
                            layoutParams.topMargin = DensityUtil.dip2px(mContext,0F)
                        }else{
                            layoutParams.topMargin = DensityUtil.dip2px(mContext,20F)
                        }
                    }else{
                        layoutParams.topMargin = DensityUtil.dip2px(mContext,20F)
                    }

                    // Assigning the params back is what applies the new height and margins to the
                    // view.
                    this.layoutParams = layoutParams
                    setBannerStyle(6)

                    //设置图片加载器
                    setImageLoader(NewModelImageLoader(item))
                    //读屏模式下不自动轮播
                    if (WelcomeActivity.isReaderMode()) {
                        isAutoPlay(false)
                    } else {
                        isAutoPlay(true)
                        // With autoplay on, pages advance every 3000 ms.
                        setDelayTime(3000)
                    }
                    //添加图集
                    setImages(item.extraData)
                    //点击事件
                    setOnBannerListener { position ->
                        if (item.extraData.isNullOrEmpty()){
                            return@setOnBannerListener
                        }
                        // The callback's position indexes extraData directly, so it relies on
                        // extraData being the same list passed to setImages. An event is sent only
                        // when the entry has a component. Navigation always follows.
                        item.extraData!![position].let {
                            if (it.component != null){
                                val param = StatisticParam(it, "home")
                                StatisticAPI.toService(mContext, param)
                            }
                            // Types 18 and 9 use onBannerClickNoRequest, while types 10 and 21
                            // call onBannerClick.
                            LinkUtils.onBannerClickNoRequest(mContext, LinkParam(it, true))
                        }
                    }
                    // start() runs after images, loader, autoplay and listener are set. It is
                    // called again on each rebind.
                    start()
                }
            }

            //主题办事
            11 -> {
                // Four-column grid. Unlike type 0, a null extraData skips the adapter, so the
                // RecyclerView keeps whatever adapter the recycled row had.
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext,4)
                item.extraData?.let {
                    val mData = HomeFrequentStage.initData(it)
                    val mAdapter = ThemeStageAdapter(mData)
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = mAdapter
                }
            }

            //单宫格纵向
            9 -> {
                // When extraData is null or empty nothing is set up here, so a recycled row keeps
                // its previous list and adapter.
                item.extraData?.let {
                    if (it.isNotEmpty()){
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).layoutManager = LinearLayoutManager(helper.itemView.context)
                        // Nested scrolling is turned off so scroll gestures are left to the outer
                        // list instead of this inner list.
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).isNestedScrollingEnabled = false
                        val mData = HomeFrequentStage.initData(it)
                        val mAdapter = HomeBannerVAdapter(mData)
                        // The click handler reads item.extraData at tap time, not mData, so a
                        // tapped position is assumed to match the same index in both lists. An
                        // empty list at tap time makes the tap do nothing.
                        mAdapter.setOnItemClickListener { _, _, position ->
                            if (item.extraData.isNullOrEmpty()){
                                return@setOnItemClickListener
                            }
                            item.extraData!![position].let {
                                if (it.component != null){
                                    val param = StatisticParam(it, "home")
                                    StatisticAPI.toService(mContext, param)
                                }
                                LinkUtils.onBannerClickNoRequest(mContext, LinkParam(it, true))
                            }
                        }
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).adapter = mAdapter
                    }
                }
            }



            // 单宫格横向
            10 -> {

              
                    item.extraData?.let {
                    if (it.isNotEmpty()){
                        // Same setup as type 9, but the list scrolls horizontally, rows come from
                        // BannerStage2Adapter, and taps use LinkUtils.onBannerClick.
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).isNestedScrollingEnabled = false
                        val mData = HomeFrequentStage.initData(it)
                        val bannerStageAdapter = BannerStage2Adapter(mData)
                        bannerStageAdapter.setOnItemClickListener { _, _, position ->
                            if (item.extraData.isNullOrEmpty()){
                                return@setOnItemClickListener
                            }
                            item.extraData!![position].let {
                                if (it.component != null){
                                    val param = StatisticParam(it, "home")
                                    StatisticAPI.toService(mContext, param)

                                }
                                LinkUtils.onBannerClick(mContext, LinkParam(it, true))
                            }

                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).adapter = bannerStageAdapter
                    }
                }
            }

            6 -> {
                // The type-6 item is copied into a HomeStageBean because showHotStage and
                // HotStageAdapter take that type.
                showHotStage(helper,convertStageListBeanToHomeStageBean(item))
            }

            //三列宫格
            19 -> {
                // Three-column grid. Like type 0, it force-unwraps extraData and throws when that
                // is null.
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = GridLayoutManager(mContext, 3)
                var mData = HomeFrequentStage.initData(item.extraData!!)
                val mAdapter = NiceBlocksStageAdapter(mData)
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = mAdapter
            }

            20 -> {
                // Vertical list. The layout manager is always set, but the adapter is replaced
                // only when extraData is non-null.
                helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).layoutManager = LinearLayoutManager(mContext)
                item.extraData?.let {
                    val mData = HomeFrequentStage.initData(item.extraData!!)
                    val mAdapter = AppListStageAdapter(mData)
                    helper.itemView.findViewById<RecyclerView>(R.id.item_rcv_item).adapter = mAdapter
                }
            }

            //轮播banner
            21 -> {
                // Type 21 keeps the banner size and margins from its layout. It sets only style,
                // indicator position, loader, autoplay, images and clicks.
                helper.itemView.findViewById<Banner>(R.id.item_banner_item).apply {
                    //设置banner样式
                    setBannerStyle(1)
                    setIndicatorGravity(6)
                    //设置图片加载器
                    setImageLoader(AppModelNewImageLoader(item))
                    // 读屏模式下不自动轮播
                    if (WelcomeActivity.isReaderMode()) {
                        isAutoPlay(false)
                    } else {
                        isAutoPlay(true)
                        setDelayTime(3000)
                    }
                    //设置图片集合
                    setImages(item.extraData)

                    // Same lookup as the type-18 listener: the position indexes extraData, a
                    // statistics event is sent only for entries with a component, and navigation
                    // uses LinkUtils.onBannerClick.
                    setOnBannerListener { position ->
                        if (item.extraData.isNullOrEmpty()){
                            return@setOnBannerListener
                        }
                        item.extraData!![position].let {
                        if (it.component != null){
                            val param = StatisticParam(it, "home")
                            StatisticAPI.toService(mContext, param)
                        }
                        LinkUtils.onBannerClick(mContext, LinkParam(it, true))
                        }
                    }
                    start()
                }
            }

          // 问题反馈
            22 -> {
               // Only the first extraData entry drives this row, so a null or empty extraData
               // throws here. A blank bgColor falls back to "#F5F5F5". Color.parseColor throws
               // IllegalArgumentException for a non-empty value it cannot parse.
               var color = item.extraData!![0].bgColor
                // 判断空
                if (color.isNullOrEmpty()){
                     color = "#F5F5F5"
                }
                //  按钮文字
                helper.itemView.findViewById<TextView>(R.id.tv_problem).text = item.extraData!![0].buttonContent
                //  按钮颜色
                helper.itemView.findViewById<TextView>(R.id.tv_problem).setBackgroundColor(Color.parseColor(color))
                // 点击事件
                helper.itemView.findViewById<TextView>(R.id.tv_problem).setOnClickListener {
                    // The URL is read when the button is tapped, not at bind time. A null
                    // redirectUrl throws at the !!, and an empty one makes the tap do nothing.
                    val redirectUrl = item.extraData!![0].redirectUrl // 跳转地址
                    if (redirectUrl!!.isNotEmpty()) {
                        JumpUtils.jumpTo(mContext, redirectUrl)
                    }
                }
            }




            // 最近网点
            23 -> {
                // The listener re-reads extraData on every tap. A missing list, an empty list or
                // an empty first redirectUrl makes the tap a no-op.
                helper.itemView.findViewById<TextView>(R.id.item_tv_branches_all).setOnClickListener {
                    val palceOrder = item.extraData // 跳转方式
                    if (palceOrder == null || palceOrder.isEmpty() || palceOrder[0].redirectUrl.isNullOrEmpty()) return@setOnClickListener

                    if (palceOrder[0].redirectUrl!!.startsWith("banshi://")) {
                        // If Routers finds no match, the callback shows a "not found" toast.
                        // Errors and the after-open step are left empty.
                        Routers.open(mContext, palceOrder[0].redirectUrl, object : RouterCallback {
                            override fun notFound(context: Context, uri: Uri) {
                                ToastTool.showToastInfo(context, "未找到路径")
                            }

                            override fun error(context: Context, uri: Uri, e: Throwable) {

                            }

                            override fun beforeOpen(context: Context, uri: Uri) = false

                            override fun afterOpen(context: Context, uri: Uri) {

                            }

                        })
                    } else {
                        if (palceOrder[0].redirectUrl!!.startsWith("app:hzbanshi")) {

                            mContext.openNativeApp(palceOrder[0].redirectUrl!!)
                        } else {
                            JumpUtils.jumpTo(mContext, palceOrder[0].redirectUrl)
                        }
                    }
                }

                // All texts come from the first entry only. With a null or empty list, a recycled
                // row keeps the texts from an earlier item.
                item.extraData?.let {
                    if (it.isNotEmpty()) {
                        // 网点名称
                        helper.itemView.findViewById<TextView>(R.id.item_tv_branches_name).text = it[0].name
                        // 网点地址
                        helper.itemView.findViewById<TextView>(R.id.item_tv_branches_address).text = it[0].address
                        // 网点营业时间
                        helper.itemView.findViewById<TextView>(R.id.item_tv_branches_time).text = it[0].time
                        // 网点联系方式
                        helper.itemView.findViewById<TextView>(R.id.item_tv_branches_phone).text = it[0].name
                    }
                }
                //定位成功才显示距离
                if (CommonUtil.isLocationSucceed()){
                    // The distance view's visibility follows CommonUtil.isLocationSucceed() at
                    // bind time. Both states are written so a recycled row picks up the current
                    // result.
                    helper.itemView.findViewById<TextView>(R.id.item_tv_branches_distance).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<TextView>(R.id.item_tv_branches_distance).visibility = View.GONE
                }

            }

            // 政务资讯
            24 -> {
                // Name and list are bound only when extraData has entries. Otherwise the recycled
                // row keeps its earlier content.
                item.extraData?.let {
                    if (it.isNotEmpty()){
                        // 模块名称
                        helper.itemView.findViewById<TextView>(R.id.item_name).text = item.displayName
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).layoutManager = LinearLayoutManager(helper.itemView.context)
                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).isNestedScrollingEnabled = false
                        val mData = HomeFrequentStage.initData(item.extraData!!)
                        val newsAdapter = NewsAdapter(mData)
                        // Each tap first sends a "news_click" event with the current time, the
                        // entry's component, StatisticAPI.tab and the content URL. It then opens
                        // contentUrl, falls back to redirectUrl, and finally falls back to a fixed
                        // page address ending in the item's id.
                        newsAdapter.setOnItemClickListener { _, _, position ->
                            if ( item.extraData != null) {
                               if( item.extraData!!.isNotEmpty()){
                                   //政务资讯埋点
                                   val param: MutableMap<String,String> = mutableMapOf()
                                   // The event time is epoch milliseconds written as a decimal
                                   // string.
                                   param["logDateTime"]=System.currentTimeMillis().toString()
                                   // toString() on a null component gives "null", so the event
                                   // records that text rather than failing.
                                   param["component"] = item.extraData!![position].component.toString()
                                   param["tab"] = StatisticAPI.tab
                                   param["H5Title"] = ""
                                   param["h5url"] = item.extraData!![position].contentUrl.toString()
                                   StatisticAPI.track("news_click", param)

                                   val contentUrl = item.extraData!![position].contentUrl // 资讯地址
                                   // A null contentUrl or redirectUrl throws at the !!. Only an
                                   // empty string moves on to the next fallback.
                                   if (contentUrl!!.isNotEmpty()) {
                                       JumpUtils.jumpTo(mContext, item.extraData!![position].contentUrl)
                                   } else {
                                       val redirectUrl = item.extraData!![position].redirectUrl // 跳转地址
                                       if (redirectUrl!!.isNotEmpty()) {
                                           JumpUtils.jumpTo(mContext, item.extraData!![position].redirectUrl)
                                       } else {
                                           JumpUtils.jumpTo(mContext, "https://app.citybrain.example/h5/#/discovery/${item.id}")
                                       }
                                   }
                               }
                            }
                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_home_banner_v).adapter = newsAdapter
                    }
                }
            }
        }
    }


    // 分页展示的服务列表，滑动时移动指示器
    private fun showHotStage(helper: BaseViewHolder, item: HomeStageBean) {
        // Both views are looked up again on each bind. The indicator is moved only by the listener
        // set below.
        val viewPager = helper.itemView.findViewById<ViewPager>(R.id.home_view_pager)
        val indicator = helper.itemView.findViewById<View>(R.id.indicator)

        // 至少10条数据时才设置分页
        if (item.extraData!=null && item.extraData!!.size>=10) {
            // The cast needs the adapter's context to be an Activity; any other context throws
            // ClassCastException.
            val activity = mContext as Activity
            val hotStageAdapter = HotStageAdapter(activity, item)
            viewPager.adapter = hotStageAdapter

            // setOnPageChangeListener replaces the previous listener, so rebinding the same row
            // does not stack listeners.
            viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                // The indicator shift is pt2px(40) multiplied by the offset. For example, halfway
                // through a swipe (offset 0.5) it moves half of pt2px(40). Resting on page 0
                // resets it to 0. Resting on page 1 leaves the last translation in place.
                override fun onPageScrolled(postion : Int, positionOffset : Float , positionOffsetPixels : Int ) {
                    if(postion==1 && positionOffset==0f){
                        // do nothing
                    }else{
                        val moveX = LayoutUtils.pt2px(40)*positionOffset
                        indicator.translationX = moveX
                    }
                }

                override fun onPageScrollStateChanged(state : Int ) {
                }

                override fun onPageSelected(position : Int ) {

                }
            })
        }
    }

    /**
     * Builds a new HomeStageBean with the stage's header fields copied one by one. If the source
     * has extraData, it also builds a new list of HomeFrequentStage entries. Nullable strings
     * become "" and other values pass through unchanged. When the source extraData is null, the
     * target's extraData is left at its default.
     */
    fun convertStageListBeanToHomeStageBean(stageListBean: NewServiceRightBean.StageListBean): HomeStageBean {
        val stageListBean2 = HomeStageBean()
        stageListBean2.apply {
            id = stageListBean.id
            stageName = stageListBean.stageName
            version = stageListBean.version
            softing = stageListBean.softing
            displayName = stageListBean.displayName
            isToSide = stageListBean.isToSide
            bannerSize = stageListBean.bannerSize
            maxAppNum = stageListBean.maxAppNum
            categoryName = stageListBean.categoryName
        }
        if (stageListBean.extraData !=null){
            // A new list is filled, so the returned bean does not share the source list.
            val list = ArrayList<HomeFrequentStage>()
            stageListBean.extraData!!.forEach {
                val homeFrequentStage = HomeFrequentStage()
                homeFrequentStage.apply {
                    id = it.id
                    applicationName = it.applicationName?:""
                    jumpUrl = it.jumpUrl?:""
                    appType = it.appType?:""
                    appStatus = it.appStatus
                    iconUrl = it.iconUrl?:""
                    iconUrl2 = it.iconUrl2?:""
                    iconUrlBig = it.iconUrlBig?:""
                    remark = it.remark?:""
                    outputName = it.outputName?:""
                    isDeletable = it.isDeletable
                    itemId = it.itemId
                    itemNo = it.itemNo?:""
                    appLabel = it.appLabel ?:""
                    component = it.component?:""
                    messageOffline = it.messageOffline?:""
                    authOfApp = it.authOfApp ?:""
                    serviceType = it.serviceType
                    isMyFavorite = it.isMyFavorite
                    coverPhotoUrl = it.coverPhotoUrl
                    founder = it.founder ?:""
                    articleTitle = it.articleTitle ?:""
                    contentUrl = it.contentUrl ?:""
                    bannerName = it.bannerName ?: ""
                    // userType is force-unwrapped, so any entry without a userType makes the whole
                    // conversion throw.
                    userType = it.userType!!
                    time = it.time?:""
                    address = it.address?:""
                    area = it.area?:""
                    weekend = it.weekend?:""
                    name = it.name?:""
                    type = it.type
                    latitude = it.latitude
                    longitude = it.longitude
                    tages = it.tages?:""
                }
                list.add(homeFrequentStage)

            }
            // The list is attached only after every entry has been converted. A failure partway
            // leaves no partial list on the target.
            stageListBean2.extraData = list
        }
        return stageListBean2
    }


}
