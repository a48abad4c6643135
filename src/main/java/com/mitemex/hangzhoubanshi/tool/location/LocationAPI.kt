/*
 * Gets one high-accuracy location fix, then reverse-geocodes it to street level. On success the
 * listener saves the fix to SPUtils, CommonUtil and this object's fields, runs an optional
 * runnable and posts the location on "GET_LOCATION". initTownShip then fills the town fields
 * asynchronously and posts true on "EVENT_LOCATION_SUCCESS". An initLocation overload must run
 * before any fix arrives, because the listener calls stopLocation on the lateinit locationClient.
 */
package com.mitemex.hangzhoubanshi.tool.location

import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus

//高德地图按照用户的经纬度获取当前所在城市名称
object LocationAPI {

    private const val isShowLog = true
    public const val RESULT_LOCATION_PERMISSION = 27
    const val defaultLatitude = 30.246574
    const val defaultLongitude = 120.209924

    /**
     * Holds only the last successful fix; failed fixes never replace it.
     */
    var mLocation: AMapLocation? = null
    /**
     * Set by initLocation(runnable) and cleared by initLocation(); it runs after every successful
     * fix until cleared.
     */
    private var mRunnable: Runnable? = null
    private lateinit var locationClient : AMapLocationClient
    private lateinit var locationOption :AMapLocationClientOption
    /**
     * errorCode 0 means success; otherwise only the failed location is posted, so "GET_LOCATION"
     * subscribers must check errorCode themselves.
     */
    private var locationListener =
        AMapLocationListener {
            if (isShowLog) {
                Log.i("1056", "AMapLocationListener")
            }
            if (it != null) {
                if (it.errorCode == 0) {
                    mLocation = it
                    //停止定位
                    locationClient.stopLocation()
                    if (isShowLog) {
                        Log.i("1056", "location:$it")
                    }
                    SPUtils.saveAdCode(it.adCode)
                    SPUtils.saveLocation(it.latitude.toString(),it.longitude.toString())
                    SPUtils.saveAddressName(it.district)
                    SPUtils.saveCity(it.city)
                    // CommonUtil.areaName comes from the fix's district here, while this object's
                    // areaName is set later from the geocode result.
                    CommonUtil.areaName = it.district
                    city = it.city
                    userAddress = it.address
                    // The geocode is started before the runnable and the event, but its result
                    // comes back asynchronously, so town fields may still be empty when they run.
                    initTownShip(it)

                    // A failing runnable is caught and logged, so the "GET_LOCATION" post below
                    // still happens.
                    mRunnable?.let { runnable ->
                        try {
                            runnable.run()
                        } catch (e: Exception) {
                            Log.w("LocationAPI143", "定位监听回调逻辑可能有问题", e)
                        }
                    }
                    LiveEventBus.get<AMapLocation>("GET_LOCATION").post(it)
                } else {
                    if (isShowLog) {
                        Log.i("1056", "location:${it.errorCode}")
                    }
                    LiveEventBus.get<AMapLocation>("GET_LOCATION").post(it)
                }
            }
        }

    /**
     * The town, area and adCode fields are filled only by the reverse-geocode callback; city and
     * userAddress come from the listener.
     */
    var townName = ""
    var townCode = ""
    var areaName = ""
    var adCode = ""
    var city = ""
    var userAddress = ""

    /**
     * Each call builds a new client and clears any earlier runnable.
     */
    fun initLocation(){
        if (isShowLog) {
            Log.i("1056", "initLocation")
        }
        AMapLocationClient.updatePrivacyShow(App.getInstance(),true,true)
        AMapLocationClient.updatePrivacyAgree(App.getInstance(),true)
        locationClient = AMapLocationClient(App.getInstance())
        locationOption = getDefaultOption()
        locationClient.setLocationOption( locationOption )
        this.mRunnable = null
        locationClient.startLocation( )
        locationClient.setLocationListener( locationListener )
    }

    /**
     * Unlike the no-argument overload, the listener is attached before startLocation.
     */
    fun initLocation( runnable: Runnable) {
        if (isShowLog) {
            Log.i("1056", "initLocation")
        }
        AMapLocationClient.updatePrivacyShow(App.getInstance(),true,true)
        AMapLocationClient.updatePrivacyAgree(App.getInstance(),true)
        locationClient = AMapLocationClient(App.getInstance())
        locationOption = getDefaultOption()
        locationClient.setLocationOption( locationOption )
        this.mRunnable = runnable
        locationClient.setLocationListener( locationListener )
        locationClient.startLocation( )
    }

    /**
     * Builds the options for a single network-first fix that includes an address.
     */
    fun getDefaultOption(): AMapLocationClientOption {
        if (isShowLog){
            Log.i("1056", "getDefaultOption")
        }
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式为高精度
        option.isGpsFirst = false//不优先使用gps
        option.httpTimeOut = 30000//网络请求超时时间30秒
        option.interval = 5000//定位间隔5秒
        option.setNeedAddress(true)//返回逆地理地址信息
        option.isOnceLocation = true//单次定位
        option.isOnceLocationLatest = false//不等待wifi刷新
        // The protocol is set through a static method, so it affects every client, not just this
        // option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP )//网络请求的协议
        option.isSensorEnable = false//不使用传感器
        option.isWifiScan = true //开启wifi扫描
        option.isLocationCacheEnable = true //使用缓存定位
        return option
    }


    /**
     * Only results with a non-null RegeocodeResult are used; rCode is not checked.
     */
    private fun initTownShip(location: AMapLocation) {
        val geocodeSearch = GeocodeSearch(App.getInstance())
        geocodeSearch.setOnGeocodeSearchListener(object :
            GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (result != null) {
                    townName = result.regeocodeAddress.township
                    townCode = result.regeocodeAddress.towncode
                    areaName = result.regeocodeAddress.district
                    adCode = result.regeocodeAddress.adCode

                    CommonUtil.KEY_AREA = adCode
                    CommonUtil.KEY_AREA_NAME = areaName
                    CommonUtil.KEY_STREET_NAME = townName
                    StatisticAPI.refreshLocationInfo()

                    if (isShowLog){
                        Log.i("1056", getString())
                    }
                    LiveEventBus.get<Boolean>("EVENT_LOCATION_SUCCESS").post(true)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        // Searches within 100 around the fix, with the coordinates read in the AMAP system.
        val query = RegeocodeQuery(
            LatLonPoint(location.latitude, location.longitude),
            100f, GeocodeSearch.AMAP
        )
        geocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * Joins the current fields into one "key:value" string separated by "&", used for logging.
     */
    fun getString(): String {
        return "userAddress:$userAddress&city:$city&areaName:$areaName&adCode:$adCode&townName：$townName&townCode：$townCode"
    }

}
