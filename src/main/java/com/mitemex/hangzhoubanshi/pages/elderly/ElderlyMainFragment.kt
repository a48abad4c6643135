/*
 * Drives the elderly-mode home screen: it wires taps on search, scan, area, profile and a set of
 * fixed service tiles, and loads home data from the network. The location label reads companion
 * fields shared by every instance. Those fields are filled from LocationAPI at start-up and on
 * each location-success event, and the label is redrawn on resume when CommonUtil.CHANGE_AREA is
 * set. Service tiles go through reportAndJump, which logs statistics and then opens the service
 * link. The home-page list is stored in CommonUtil.baseData and filtered by formatList, which
 * pulls out one "smartStage" entry.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.home.activity.ScannerActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.openScanResult
import com.mitemex.hangzhoubanshi.pages.area.ChooseAreaActivity
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeDynamicBean
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.home.bean.WeatherItem
import com.mitemex.hangzhoubanshi.pages.mine.MineActivity
import com.mitemex.hangzhoubanshi.pages.search.NewSearchActivity
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticParam
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.permission.PermissionHelper
import com.jeremyliao.liveeventbus.LiveEventBus

class ElderlyMainFragment : BaseFragment() {

    /**
     * Companion state lives for the process rather than for one fragment, so a recreated fragment
     * starts with the last area shown; refreshStreet is the only code here that writes these
     * fields.
     */
    companion object {
        var townName = ""
        var townCode = ""
        var areaName = "杭州市"
        var adCode = ""
        /**
         * Request code for the scanner launch; onActivityResult reacts only when this code comes
         * back with RESULT_OK.
         */
        const val HOME_START_SCAN = 0x459
    }

    /**
     * Assigned in onViewCreated, and onRequestPermissionsResult forwards to it, so it must be set
     * before any permission result arrives.
     */
    private lateinit var permissionHelper: PermissionHelper

    var mWeather: List<WeatherItem>? = null
    /**
     * The entry formatList removed from the home list, kept alongside its former position in
     * indexOfSmart.
     */
    private var stageOfSmart: HomeStageBean? = null

    /**
     * Replaced as a whole on each successful home-page response with the output of formatList.
     */
    val homeItemList: MutableList<HomeStageBean> = ArrayList()
    /**
     * Stays -1 until formatList finds a match; a later call that finds none leaves the previous
     * index in place.
     */
    private var indexOfSmart = -1

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        // Only inflates the layout into mRootView; the views are looked up later in onViewCreated
        // through requireView().
        mRootView = inflater?.inflate(R.layout.fragment_elder_main, container, false)
    }

    override fun loadData() {

    }

    /**
     * Every listener is attached before any request starts, and refreshStreet(true) runs before
     * the location observer is registered, so the label is filled even if no location event ever
     * arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        permissionHelper = PermissionHelper(activity)

        // The timestamp, tab and component code are logged with the event, and the same component
        // code is handed to the search screen together with the hint text.
        requireView().findViewById<RelativeLayout>(R.id.home_search).setOnClickListener {
            val extraContent: MutableMap<String, String> = LinkedHashMap()
            // 获取当前时间
            extraContent["logDateTime"] = System.currentTimeMillis().toString()
            extraContent["tab"] = "1"
            extraContent["component"] = "0002030004"
            StatisticAPI.track("home_search", extraContent)
            NewSearchActivity.show(activity as FragmentActivity, "试试搜索吧", "0002030004")
            BaseActivity.pageStartAnim(activity)
        }

        requireView().findViewById<RelativeLayout>(R.id.home_title_scan).setOnClickListener {
            // The first lambda runs once the helper reports the permissions as granted, and it
            // starts the scanner for a result; the empty second lambda means a refusal leaves the
            // screen as it is.
            permissionHelper.initPermission({
                startActivityForResult(
                    Intent(activity, ScannerActivity::class.java),
                    HOME_START_SCAN
                )
                BaseActivity.pageStartAnim(activity)
            }) { }
        }

        // The weather and location labels both open the area picker; if mContext is null nothing
        // opens, though the transition animation is still requested.
        requireView().findViewById<TextView>(R.id.home_weather).setOnClickListener {
            mContext?.let { it1 -> ChooseAreaActivity.show(it1) }
            BaseActivity.pageStartAnim(activity)
        }
        requireView().findViewById<TextView>(R.id.home_location).setOnClickListener {
            mContext?.let { it1 -> ChooseAreaActivity.show(it1) }
            BaseActivity.pageStartAnim(activity)
        }
        // 我的：与标准首页的头像一样打开我的页面（模式切换在那里）
        requireView().findViewById<TextView>(R.id.elderly_mine).setOnClickListener {
            // The profile page opens with its own slide-in animation instead of pageStartAnim.
            startActivity(Intent(activity, MineActivity::class.java))
            activity?.overridePendingTransition(R.anim.in_from_left, R.anim.no_slide)
        }

        addOnClickListener()

        requestData()

        requestDynamicData()

        refreshStreet(true)

        // A successful location event reloads the street from LocationAPI. The observer is tied to
        // this fragment's view lifecycle.
        LiveEventBus.get<Boolean>("EVENT_LOCATION_SUCCESS").observe(viewLifecycleOwner) {
            if (it == true) {
                refreshStreet(true)
            }
        }

    }

    private fun addOnClickListener() {
        // Each tile below builds a HomeFrequentStage from constant values and hands it to
        // reportAndJump. These values are the link, component, name, app id, item id and the other
        // fixed fields, and they are the only thing that differs between tiles.
        requireView().findViewById<RelativeLayout>(R.id.housing_provident_fund).setOnClickListener {

            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2001826466/reserved/index.html"
                it.component = "ZBB002367"
                it.applicationName ="住房公积金"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002367"
                it.itemId = 2367
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.hangzhou_real_estate).setOnClickListener {
            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2001988439/reserved/index.html"
                it.component = "ZBB002370"
                it.applicationName ="杭州不动产"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002370"
                it.itemId = 2370
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.zhejiang_health).setOnClickListener {

            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/200901312/reserved/index.html"
                it.component = "ZBB002372"
                it.applicationName ="浙里健康"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002372"
                it.itemId = 2372
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.hangzhou_library).setOnClickListener {

            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2001885983/reserved/index.html"
                it.component = "ZBB002369"
                it.applicationName ="杭州图书馆"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002369"
                it.itemId = 2369
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.call_me).setOnClickListener {
            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2001819328/reserved/index.html"
                it.component = "ZBB002373"
                it.applicationName ="民呼我为"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002373"
                it.itemId = 2373
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.one_key_borrow).setOnClickListener {
            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2002281244/reserved/index.html"
                it.component = "ZBB002379"
                it.applicationName ="一键借阅"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002379"
                it.itemId = 2379
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.wisdom_fortune).setOnClickListener {
            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2002318675/reserved/index.html"
                it.component = "ZBB002376"
                it.applicationName ="智慧福彩"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002376"
                it.itemId = 2376
            }

            reportAndJump(stage)
        }

        requireView().findViewById<RelativeLayout>(R.id.leave_then_pay).setOnClickListener {
            val stage = HomeFrequentStage().also {
                it.jumpUrl = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2001895609/reserved/index.html"
                it.component = "ZBB002368"
                it.applicationName ="先离场后付费"
                it.userType = 1
                it.appStatus = 0
                it.authOfApp = "3"
                it.appId = "FW002368"
                it.itemId = 2368
            }

            reportAndJump(stage)
        }

        // Unlike the service tiles, this one opens ApplicationMoreActivity directly, with no
        // statistics call and no transition animation.
        requireView().findViewById<RelativeLayout>(R.id.mine_new_city_scene_evaluation).setOnClickListener {
            val mainIntent = Intent(context, ApplicationMoreActivity::class.java)
            requireActivity().startActivity(mainIntent)
        }

    }

    /**
     * Statistics are sent under the "home" source only when component is non-null, while the jump
     * happens in every case; every tile above sets component, so for them both steps run.
     */
    private fun reportAndJump(applicationListBean: HomeFrequentStage) {
        applicationListBean.component?.let {
            val param = StatisticParam(applicationListBean, "home", null)
            StatisticAPI.toService(requireActivity(), param)
        }
        //跳转
        LinkUtils.onServiceClickByNoRequest(requireActivity(), LinkParam(applicationListBean, false))
    }

    /**
     * The flag is cleared before refreshing, so the redraw happens once per change;
     * refreshStreet(false) keeps the companion values instead of copying them from LocationAPI.
     */
    override fun onResume() {
        if (CommonUtil.CHANGE_AREA) {
            CommonUtil.CHANGE_AREA = false
            refreshStreet(false)
        }
        super.onResume()
    }

    private fun refreshWeather() {

    }

    /**
     * When isInit is true and the current area is not blank, all four companion fields are
     * overwritten from LocationAPI. An empty area then falls back to the city name. The city on
     * its own is shown as just its name, and any other area shows "area town". For example, area
     * "A" with town "B" shows "A B" and is read out as "当前定位,A B".
     */
    private fun refreshStreet(isInit: Boolean) {
        if (isInit && areaName.isNotBlank()) {
            Log.i("1556", "townName:${LocationAPI.townName}")
            townName = LocationAPI.townName
            townCode = LocationAPI.townCode
            areaName = LocationAPI.areaName
            adCode = LocationAPI.adCode
        }
        if (areaName == "") {
            areaName = "杭州市"
        }
        if (areaName == "杭州市") {
            requireView().findViewById<TextView>(R.id.home_location).text = areaName;requireView().findViewById<TextView>(R.id.home_location).contentDescription = "当前定位,$areaName"
        } else {
            requireView().findViewById<TextView>(R.id.home_location).text = "$areaName $townName";requireView().findViewById<TextView>(R.id.home_location).contentDescription = "当前定位,$areaName $townName"
        }
    }

    /**
     * 请求动态数据
     */
    private fun requestDynamicData() {
        ApiTrueClient.getInstance().getService().getHomeDynamicData()
                .compose(NetworkScheduler.compose())
                .subscribe(object :
                        ApiNextResponse<HomeDynamicBean>(activity) {

                    override fun onNext(homeBean: HomeDynamicBean) {
                    }

                    override fun failure(apiError: ApiError) {
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return for the scan request is passed on, and its intent data goes to
        // openScanResult on the host activity; if the fragment has no activity, nothing happens.
        if (requestCode == HOME_START_SCAN && resultCode == Activity.RESULT_OK) activity?.openScanResult(data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun requestData() {
        // On success the raw list becomes CommonUtil.baseData, and the same list object is then
        // passed to formatList. Removing the smart entry therefore also removes it from baseData.
        ApiTrueClient.getInstance().getService().getHomePageData3()
                .compose(NetworkScheduler.compose())
                .subscribe(object :
                        ApiNextResponse<ArrayList<HomeStageBean>>(activity) {

                    override fun onNext(homeList: ArrayList<HomeStageBean>) {
                        CommonUtil.baseData = homeList
                        // Clearing first keeps earlier responses from piling up in homeItemList.
                        homeItemList.clear()
                        homeItemList.addAll(formatList(homeList))

                    }

                    override fun failure(apiError: ApiError) {

                    }
                })
    }

    /**
     * 对列表数据进行转换
     */
    fun formatList(data: MutableList<HomeStageBean> = CommonUtil.baseData): MutableList<HomeStageBean> {
        // Scans every entry and keeps the index of the last one whose categoryName is "smartStage"
        // and whose extraData is null or empty. Because the index comes from indexOf, it points at
        // the first element equal to that entry. Example: categories [x, smartStage, y] give index
        // 1, that entry moves to stageOfSmart, and [x, y] is returned. The input list itself is
        // changed, and it comes back unchanged when nothing matches.
        var smartIndex = -1
        data.forEach {
            if (it.categoryName == "smartStage" && it.extraData.isNullOrEmpty()) {
                smartIndex = data.indexOf(it)
            }
        }
        if (smartIndex != -1) {
            indexOfSmart = smartIndex
            stageOfSmart = data.removeAt(smartIndex)
        }

        return data
    }


}
