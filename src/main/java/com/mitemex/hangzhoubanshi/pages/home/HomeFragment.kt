/*
 * Drives the home screen: a pull-to-refresh list of stage beans shown by HomeAdapter, a title bar
 * with avatar, search and scan, and a floating driver-room button. On first view creation it wires
 * the list, the title bar and the event-bus observers, shows whatever CommonUtil.baseData already
 * holds, then fetches only the dynamic parts. A pull, or an area change seen in onResume,
 * refetches the full page list instead, and that then chains into the dynamic refresh.
 * homeItemList is the one list the adapter renders, so every refresh edits it in place and then
 * sends the matching notify call.
 */
package com.mitemex.hangzhoubanshi.pages.home

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.home.activity.NewNoticeCenterActivity
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.openScanResult
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeServiceAPI
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeDynamicBean
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.home.bean.NewsBean
import com.mitemex.hangzhoubanshi.pages.home.tool.DataStageUtils
import com.mitemex.hangzhoubanshi.pages.home.tool.LayoutUtils
import com.mitemex.hangzhoubanshi.pages.mine.MineActivity
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.NewStatusBar
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.permission.PermissionHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.jessyan.autosize.AutoSizeCompat
import kotlin.math.roundToInt

/**
 * Fragment hosting the home list; its companion values are static, so they are shared by every
 * instance and can be set from outside.
 */
@Suppress("UNCHECKED_CAST")
class HomeFragment : BaseFragment() {

    lateinit var mHomeAdapter: HomeAdapter
    /**
     * Position and bean of the last smartStage that formatList removed for having no extraData;
     * upInterestPoint uses both to put the stage back once entries arrive, and -1 means nothing
     * was removed.
     */
    private var indexOfSmart: Int = -1
    private var stageOfSmart: HomeStageBean? = null

    /**
     * Set by initDriverRoom; the scroll listener only animates the driver-room button while this
     * is true.
     */
    private var isShowCarDriver = false
    /**
     * True while a user head picture is shown; it stops the scroll listener from swapping the
     * avatar between the light and dark logos.
     */
    private var isShowUserPhoto = false

    private lateinit var permissionHelper: PermissionHelper

    /**
     * Passed by reference into HomeAdapter, so additions and removals here change what the adapter
     * shows once a notify call is made.
     */
    val homeItemList = mutableListOf<HomeStageBean>()
    private lateinit var refresh: SmartRefreshLayout
    /**
     * Cleared at the end of the first successful onViewCreated, so recreating the view does not
     * register observers or listeners a second time.
     */
    private var isFirstOnViewCreated = true

    companion object {

        const val HOME_REFRESH = "HOME_REFRESH"
        const val HOME_NEWS_INFO = "HOME_NEWS_INFO"
        const val EVENT_INTEREST = "EVENT_INTEREST"

        /**
         * Request code for the scanner activity, matched again in onActivityResult.
         */
        const val HOME_START_SCAN = 1113
        /**
         * initDriverRoom shows the driver-room button only when this equals 1.
         */
        var isDisplayCars = 0

        var townName: String = ""
            set
        var townCode: String = ""
            set
        var areaName: String = "杭州市"
            set
        var adCode: String = ""
            set
    }

    /**
     * Inflates the layout and sets up the refresh header; any exception here is caught, which
     * leaves mRootView or refresh unset.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        Log.i("1536", "initView")
        try {
            mRootView = inflater?.inflate(R.layout.fragment_home, container, false)
            val view = mRootView ?: return
            refresh = view.findViewById(R.id.srl_home_page)
            val header = HomeClassicsHeader(mContext!!)
            header.setBackgroundResource(R.drawable.home_refresh_header)
            refresh.setRefreshHeader(header)
            refresh.setBackgroundColor(Color.parseColor("#b1bded"))
            // The trigger rate is a fraction of the header height, so with a height of 175 a pull
            // of about 35 starts a refresh.
            refresh.setHeaderHeight(175f)
            refresh.setHeaderTriggerRate(0.2f)
            refresh.setEnableLoadMore(false)
            refresh.setNestedScrollingEnabled(false)
            refresh.setEnableNestedScroll(true)

            // A pull re-applies the global density adaptation, then calls loadHomeStaticData with
            // its default true, which means a full page request rather than only the dynamic
            // parts.
            refresh.setOnRefreshListener {
                try {
                    AutoSizeCompat.autoConvertDensityOfGlobal(resources)
                } catch (e: Exception) {
                    Log.e("AndroidAutoSize", e.message, e)
                }
                loadHomeStaticData()
                // The header is closed after a fixed delay and does not wait for the requests to
                // finish.
                refresh.finishRefresh(1700)
            }
        } catch (ignore: Exception) {

        }
    }

    override fun loadData() {

    }

    /**
     * Makes a new PermissionHelper on every call so it always holds the current activity, but the
     * setup below runs only once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            permissionHelper = PermissionHelper(activity)
            if (!isFirstOnViewCreated) return
            // The recycler view goes first because it creates mHomeAdapter, which the observers,
            // setDataToView and the dynamic loaders below all use.
            initRecyclerView()
            initTitleBar()
            // Must run before any scrolling, since the scroll listener reads the isShowCarDriver
            // flag set here.
            initDriverRoom()
            registerCallback()
            initEvent()
            setDataToView()
            // False skips the full page request: setDataToView has already filled the list from
            // cached baseData, so only the dynamic parts are fetched.
            loadHomeStaticData(false)
            isFirstOnViewCreated = false
        } catch (ignore: Exception) {

        }
    }

    /**
     * Builds the list with a linear layout manager, a footer view and the adapter that is bound to
     * homeItemList.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rcv_home_item).apply {
            layoutManager = LinearLayoutManager(mContext)
            setHasFixedSize(false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            handleRecyclerScroll()
            mHomeAdapter = HomeAdapter(homeItemList)
            // The footer is inflated into the adapter's footerLayout and then registered as a
            // footer view.
            View.inflate(mContext, R.layout.home_footer, mHomeAdapter.footerLayout).apply {
                mHomeAdapter.addFooterView(this)
            }
            adapter = mHomeAdapter
        }
    }

    /**
     * All three observers are tied to this fragment's lifecycle, so they stop delivering events
     * once it is destroyed.
     */
    private fun initEvent() {
        LiveEventBus.get<Boolean>(HOME_REFRESH).observe(this, Observer {
            // A true value shows the title bar; false or null hides it.
            if (it == true) {
                requireView().findViewById<FrameLayout>(R.id.home_title_bar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.home_title_bar).visibility = View.GONE
            }
        })

        LiveEventBus.get<String>(EVENT_INTEREST).observe(this, Observer {
            refreshInterestPoint()
        })

        LiveEventBus.get<Boolean>("EVENT_LOCATION_SUCCESS").observe(this, Observer { success ->
            if (success == true) refreshStreet(true)
        })
    }

    /**
     * 注册回调
     */
    private fun registerCallback() {
        LiveEventBus.get<String>("refresh_red_point").observe(this, Observer {
            refreshNoticeStage(true)
        })

        LiveEventBus.get<String>("refresh_driver_room").observe(this, Observer {
            initDriverRoom()
        })

        LiveEventBus.get<String>("refresh_user_photo").observe(this, Observer {
            refreshUserPhoto()
        })
    }

    /**
     * 刷新用户头像
     */
    private fun refreshUserPhoto() {
        if (App.instance.isLogin) {
            val activity = activity
            val user = App.instance.userInfo
            if (activity != null && user != null && user.headPic != null) {
                isShowUserPhoto = true
                Glide.with(activity).load(user.headPic).apply(RequestOptions.bitmapTransform(CircleCrop())).into(requireView().findViewById<ImageView>(R.id.home_title_avatar))
                return
            }
        }

        isShowUserPhoto = false
        try {
            requireView().findViewById<ImageView>(R.id.home_title_avatar).setImageResource(R.drawable.home_title_logo)
        } catch (e1: Exception) {
            Log.e("home_title_avatar", e1.message, e1)
        }
    }

    /**
     * Sends the notice list to the adapter when NewNoticeCenterActivity reports a red point, and
     * null when it reports none or when no user is logged in; needRefresh is passed on unchanged.
     */
    private fun refreshNoticeStage(needRefresh: Boolean) {
        Log.i("1016", "HomeFragment.refreshRedPoint")
        if (App.instance.isLogin) {
            NewNoticeCenterActivity.refreshRedPoint(activity, object : NewNoticeCenterActivity.RedPointListener {
                override fun onShowRedPoint(data: List<NoticeBean>) {
                    mHomeAdapter.setNoticeData(data, needRefresh)
                }

                override fun onHideRedPoint(data: List<NoticeBean>) {
                    mHomeAdapter.setNoticeData(null, needRefresh)
                }
            })
        } else {
            mHomeAdapter.setNoticeData(null, needRefresh)
        }
    }

    /**
     * Adds a scroll listener that slides the driver-room button and restyles the title bar as the
     * list scrolls; setOnScrollListener replaces any listener set earlier.
     */
    private fun handleRecyclerScroll() {
        requireView().findViewById<RecyclerView>(R.id.rcv_home_item).apply {
            setOnScrollListener(object : RecyclerView.OnScrollListener() {

                private var animationShowRunning = false
                private var animationHideRunning = false
                // Running total of vertical scroll since the listener was attached, also copied
                // into CommonUtil.positionY.
                private var positionY = 0
                private var showAnimator: ViewPropertyAnimator? = null
                private var hideAnimator: ViewPropertyAnimator? = null

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (!isShowCarDriver) return
                    Log.i("1239", "onScrollStateChanged$newState")
                    // When scrolling stops, any hide animation is cancelled and the button slides
                    // back in; any other state slides it 150 px off to the right.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!animationShowRunning) {
                            hideAnimator?.cancel()
                            showAnimator = requireView().findViewById<ImageView>(R.id.home_driver_room).run {
                                // Only the last translationX call sets the target, so the button
                                // ends at 0; the running flags stop a second start while one is in
                                // progress.
                                animate().translationX(150F).translationX(0F).setListener(object : Animator.AnimatorListener {
                                    override fun onAnimationEnd(animation: Animator) {
                                        animationShowRunning = false
                                    }

                                    override fun onAnimationStart(animation: Animator) {
                                        animationShowRunning = true
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                })
                            }
                        }
                    } else {
                        if (!animationHideRunning) {
                            showAnimator?.cancel()
                            hideAnimator = requireView().findViewById<ImageView>(R.id.home_driver_room).run {
                                animate().translationX(0F).translationX(150F).setListener(object : Animator.AnimatorListener {
                                    override fun onAnimationEnd(animation: Animator) {
                                        animationHideRunning = false
                                    }

                                    override fun onAnimationStart(animation: Animator) {
                                        animationHideRunning = true
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                })
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    positionY += dy
                    CommonUtil.positionY = positionY
                    // Past 300 px while moving down, the bar turns white, the search box turns
                    // gray, the logo switches to the dark variant and the status bar switches
                    // mode.
                    if (dy > 0 && positionY > 300) {
                        requireView().findViewById<FrameLayout>(R.id.home_title_bar).setBackgroundColor(Color.WHITE)
                        requireView().findViewById<FrameLayout>(R.id.home_search).setBackgroundResource(R.drawable.home_shape_round_corner_gray)
                        if (!isShowUserPhoto) requireView().findViewById<ImageView>(R.id.home_title_avatar).setImageResource(R.drawable.home_title_logo_dark)
                        activity?.let { NewStatusBar.init(it, true) }
                    }
                    // Below 300 px the light styling returns and the bar loses its elevation.
                    if (positionY < 300) {
                        requireView().findViewById<FrameLayout>(R.id.home_title_bar).elevation = LayoutUtils.pt2px(0)
                        requireView().findViewById<FrameLayout>(R.id.home_search).setBackgroundResource(R.drawable.home_shape_round_corner_white)
                        if (!isShowUserPhoto) requireView().findViewById<ImageView>(R.id.home_title_avatar).setImageResource(R.drawable.home_title_logo)
                        activity?.let { NewStatusBar.init(it, false) }
                    }
                    if (positionY < 500) {
                        // This runs after the white fill above, so it wins below 500. Example:
                        // positionY 250 gives 250 / 500 * 255 = 127.5, which rounds to alpha 128;
                        // at 400 the white is replaced by alpha 204.
                        val alpha = (positionY / 500.0 * 255).roundToInt()
                        requireView().findViewById<FrameLayout>(R.id.home_title_bar).setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff))
                    }
                }
            })
        }
    }

    /**
     * 初始化「车主直达室」
     */
    private fun initDriverRoom() {
        if (App.instance.isLogin) {
            val user = App.instance.userInfo
            if (user?.privType != null && user.privType == "1" && isDisplayCars == 1) {
                requireView().findViewById<ImageView>(R.id.home_driver_room).visibility = View.VISIBLE
                isShowCarDriver = true
                requireView().findViewById<ImageView>(R.id.home_driver_room).setOnClickListener {
                    LinkUtils.goToDriverRoomPage(activity)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.home_driver_room).visibility = View.GONE
            isShowCarDriver = false
        }
    }

    /**
     * 初始化 TitleBar
     */
    private fun initTitleBar() {
        ///////////////////////////////////////////////////////////////////////////
        // 左上角头像点击
        ///////////////////////////////////////////////////////////////////////////
        requireView().findViewById<ImageView>(R.id.home_title_avatar).setOnClickListener {
            startActivity(Intent(activity, MineActivity::class.java))
            activity?.overridePendingTransition(R.anim.in_from_left, R.anim.no_slide)
        }
        // Called here so the avatar is right on first display; onResume calls it again after other
        // screens return.
        refreshUserPhoto()

        ///////////////////////////////////////////////////////////////////////////
        // 顶部搜索
        ///////////////////////////////////////////////////////////////////////////
        requireView().findViewById<FrameLayout>(R.id.home_search).setOnClickListener {
            // Logs a search event with the current time and fixed tab and component values before
            // opening the search page.
            StatisticAPI.track("home_search", mutableMapOf<String, String>().apply {
                put("logDateTime", System.currentTimeMillis().toString())
                put("tab", "1")
                put("component", "0002030004")
            })
            NewSearchActivity.show(requireActivity(), "试试搜索吧", "0002030004")
            BaseActivity.pageStartAnim(activity)
        }

        ///////////////////////////////////////////////////////////////////////////
        // 顶部扫一扫
        ///////////////////////////////////////////////////////////////////////////
        requireView().findViewById<RelativeLayout>(R.id.home_title_scan).setOnClickListener {
            // The first lambda starts the scanner with HOME_START_SCAN so onActivityResult can
            // pick out its result; the second lambda does nothing.
            permissionHelper.initPermission({
                startActivityForResult(Intent(activity, ScannerActivity::class.java), HOME_START_SCAN)
                BaseActivity.pageStartAnim(activity)
            }, {})
        }

        refreshStreet(true)
    }

    private fun refreshStreet(isInit: Boolean) {

    }

    /**
     * CHANGE_AREA is cleared before the reload, so a single area change leads to only one full
     * page request.
     */
    override fun onResume() {
        Log.i("1536", "HomeFragment.onResume")
        refreshUserPhoto()
        if (CommonUtil.CHANGE_AREA) {
            CommonUtil.CHANGE_AREA = false
            loadHomeStaticData()
        }

        super.onResume()
    }

    private fun refreshWeather() {
    }

    /**
     * Walks the list up to the first "dataStage" entry and redraws only that row.
     */
    private fun refreshDataBar() {
        if (homeItemList.size > 0) {
            var index = 0
            for (it in homeItemList) {
                if (it.categoryName != "dataStage") {
                    index++
                } else {
                    break
                }
            }
            mHomeAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Redraws the row of the first "areaStage" entry, found the same way as in refreshDataBar.
     */
    private fun refreshAreaStage() {
        if (homeItemList.size > 0) {
            var index = 0
            for (it in homeItemList) {
                if (it.categoryName != "areaStage") {
                    index++
                } else {
                    break
                }
            }
            mHomeAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Rebuilds the list from the cached CommonUtil.baseData, if there is any, with empty
     * smartStage entries taken out.
     */
    private fun setDataToView() {
        Log.i("1536", "HomeFragment.loadData")
        homeItemList.clear()
        if (CommonUtil.baseData.size > 0) {
            homeItemList.addAll(formatList())
            requireView().findViewById<RecyclerView>(R.id.rcv_home_item).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 加载首页静态数据
     */
    private fun loadHomeStaticData(isInit: Boolean = true) {
        // True means a full page request, which calls loadHomeDynamicData on success; false goes
        // straight to the dynamic refresh.
        if (isInit) requestData() else loadHomeDynamicData()
    }

    /**
     * Runs the per-section refreshes one after another; each network call answers on its own and
     * updates only its own stage.
     */
    fun loadHomeDynamicData() {
        refreshStreet(false)
        requestDynamicData()
        refreshDataBar()
        refreshNewsStage()
        refreshInterestPoint()
        refreshAreaStage()
    }

    private fun requestData() {
        ApiTrueClient.getInstance().service
                .getHomePageData3().compose(NetworkScheduler.compose())
                .subscribe(object : ApiNextResponse<ArrayList<HomeStageBean>>(activity) {
                    override fun onNext(homeList: ArrayList<HomeStageBean>) {
                        // The response list is stored as CommonUtil.baseData, and formatList then
                        // removes from that same list, so the cache also loses any empty
                        // smartStage.
                        val data = homeList as MutableList<HomeStageBean>
                        CommonUtil.baseData = data
                        homeItemList.clear()
                        homeItemList.addAll(formatList(data))
                        mHomeAdapter.notifyDataSetChanged()
                        if (!App.instance.isLogin) {
                            // Logged-out sessions have their user tags reset to an empty list
                            // before the dynamic sections load.
                            App.instance.userTags = ArrayList()
                        }
                        loadHomeDynamicData()
                    }

                    override fun failure(apiError: ApiError) {}
                })
    }


    /**
     * 移除没有数据的 smartStage，并记下其位置以便之后放回
     */
    fun formatList(data: MutableList<HomeStageBean> = CommonUtil.baseData): MutableList<HomeStageBean> {
        var index = -1
        for (bean in data) {
            if ("smartStage" == bean.categoryName) {
                val extraData = bean.extraData
                if (extraData == null || extraData.isEmpty()) {
                    index = data.indexOf(bean)
                }
            }
        }
        if (index != -1) {
            indexOfSmart = index
            stageOfSmart = data.removeAt(index)
        }
        return data
    }

    /**
     * The dynamic response goes to DataStageUtils together with the adapter, which applies it to
     * the rows.
     */
    private fun requestDynamicData() {
        ApiTrueClient.getInstance().service
                .getHomeDynamicData().compose(NetworkScheduler.compose())
                .subscribe(object : ApiNextResponse<HomeDynamicBean>(activity) {
                    override fun onNext(homeBean: HomeDynamicBean) {
                        DataStageUtils.setDynamicBean(homeBean, true, mHomeAdapter)
                    }

                    override fun failure(apiError: ApiError) {}
                })
    }

    /**
     * 刷新城市事件
     */
    private fun refreshNewsStage() {
        // When areaName still holds its default value, a fixed district name is sent instead.
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java).appHomeList(if (areaName != "杭州市") areaName else "西湖区")
                .compose(NetworkScheduler.compose())
                .subscribe(object : AppResponse<List<NewsBean>>(context) {
                    // A successful response is shown and cached, with null cached as an empty
                    // list; a failure shows whatever gainNews last cached.
                    override fun success(data: List<NewsBean>?) {
                        mHomeAdapter.setNewsData(data)
                        saveNews(data ?: ArrayList())
                    }

                    override fun failure(apiError: ApiError) {
                        mHomeAdapter.setNewsData(gainNews())
                    }
                })
    }

    /**
     * 刷新常用服务
     */
    private fun refreshInterestPoint() {
        // Fetches the user's common services only when logged in and the KEY_SHOW_SMART_STAGE
        // setting, which defaults to true, allows it; every other path passes an empty list, which
        // removes the stage.
        if (App.instance.isLogin && SPUtils.getBoolean("KEY_SHOW_SMART_STAGE", true)) {
            val map = emptyMap<String, String>()
            ApiTrueClient.getInstance().createService(InterestPointAPI::class.java).getCustomApplication(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : AppResponse<List<HomeFrequentStage>>(context) {
                        override fun success(data: List<HomeFrequentStage>?) {
                            data?.let { upInterestPoint(it) } ?: upInterestPoint(mutableListOf())
                        }

                        override fun failure(apiError: ApiError) {
                            upInterestPoint(mutableListOf())
                        }
                    })
        } else {
            upInterestPoint(mutableListOf())
        }
    }

    /**
     * Keeps the smartStage row in step with datas. Example with six rows and smartStage at index
     * 2: data present means rows 2 to 5 are redrawn; empty data removes it, leaving five rows, and
     * redraws 2 to 4; if it is missing and data arrives, the saved bean goes back in at
     * indexOfSmart.
     */
    private fun upInterestPoint(datas: List<HomeFrequentStage>) {
        var index = -1
        for (bean in homeItemList) {
            if ("smartStage" == bean.categoryName) {
                bean.extraData = datas
                index = homeItemList.indexOf(bean)
            }
        }
        if (index != -1) {
            if (datas.isNotEmpty()) {
                mHomeAdapter.notifyItemChanged(index)
                mHomeAdapter.notifyItemRangeChanged(index, homeItemList.size - index)
            } else {
                homeItemList.removeAt(index)
                mHomeAdapter.notifyItemRemoved(index)
                mHomeAdapter.notifyItemRangeChanged(index, homeItemList.size - index)
            }
        } else {
            if (datas.isNotEmpty()) {
                // Putting the stage back needs formatList to have recorded both the position and
                // the bean; otherwise nothing is inserted.
                if (indexOfSmart != -1 && stageOfSmart != null) {
                    stageOfSmart!!.extraData = datas
                    homeItemList.add(indexOfSmart, stageOfSmart!!)
                    mHomeAdapter.notifyItemInserted(indexOfSmart)
                    mHomeAdapter.notifyItemRangeChanged(indexOfSmart, homeItemList.size - indexOfSmart)
                }
            }
        }
    }

    private fun saveNews(data: List<NewsBean>) {
        // Stores the news list as JSON so gainNews can show it when a later request fails.
        SPUtils.saveString(HOME_NEWS_INFO, Gson().toJson(data))
    }

    private fun gainNews(): List<NewsBean> {
        val newsStr = SPUtils.getString(HOME_NEWS_INFO)
        if (newsStr != "") {
            // The TypeToken keeps the element type so Gson builds NewsBean objects and not generic
            // maps.
            val type = object : TypeToken<List<NewsBean>>() {

            }.type
            return Gson().fromJson(newsStr, type)
        }
        return mutableListOf()
    }

    @Deprecated(message = "")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scanner result from this fragment is passed to the activity's
        // openScanResult.
        if (requestCode == HOME_START_SCAN && resultCode == Activity.RESULT_OK) activity?.openScanResult(data)
    }

    @Deprecated(message = "")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the grant results to PermissionHelper, which runs the callbacks given in
        // initPermission.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }
}
