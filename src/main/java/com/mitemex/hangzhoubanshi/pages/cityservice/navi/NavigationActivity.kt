/*
 * Runs turn-by-turn navigation between a start and an end point received as intent extras, for
 * either driving or walking. onCreate reads the extras and registers this activity as the
 * navigation and parallel-road listener on the shared AMapNavi instance and as the view listener.
 * Once the SDK reports a successful init, onInitNaviSuccess requests a drive or walk route, and a
 * successful route result starts GPS navigation. Route failures are logged and toasted, and
 * parallel-road status changes appear as toasts. Lifecycle calls are forwarded to the map view,
 * and onDestroy detaches the listeners; many of the remaining callbacks have empty bodies.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.navi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Toast
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.mitemex.hangzhoubanshi.R

/**
 * Acts as its own navigation, view and parallel-road listener, so the SDK calls back into this
 * instance until onDestroy removes it.
 */
class NavigationActivity : Activity(), AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {
    private lateinit var mAMapNavi: AMapNavi

    /**
     * 导航View
     */
    private lateinit var mAMapNaviView: AMapNaviView

    /**
     * These defaults are overwritten in onCreate from the start and end extras.
     */
    private var mEndLatlng = NaviLatLng(40.084894, 116.603039)
    private var mStartLatlng = NaviLatLng(39.825934, 116.342972)
    private var mNavigationType = "drive"
    /**
     * Single-element lists because calculateDriveRoute takes the start and end points as lists,
     * while calculateWalkRoute takes the points directly.
     */
    val sList = ArrayList<NaviLatLng>()
    val eList = ArrayList<NaviLatLng>()
    /**
     * Stays empty, so drive routes are computed without waypoints.
     */
    var mWayPointList: List<NaviLatLng> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_navigation)
        if (intent == null) {
            return
        }
        // Both extras are required: !! throws a NullPointerException when start or end is absent.
        mStartLatlng = intent.getParcelableExtra("start")!!
        mEndLatlng = intent.getParcelableExtra("end")!!
        // A missing type becomes the string "null", which matches neither branch in
        // onInitNaviSuccess, so no route is requested.
        mNavigationType = intent.getStringExtra("type").toString()
        sList.add(mStartLatlng)
        eList.add(mEndLatlng)
        // getInstance returns a shared instance, which is why onDestroy must remove the listeners
        // added here.
        mAMapNavi = AMapNavi.getInstance(applicationContext)
        mAMapNavi.addAMapNaviListener(this)
        mAMapNavi.addParallelRoadListener(this) // 添加平行路监听器
        mAMapNavi.setUseInnerVoice(true, true) // 如果需要内部播报导航状态，以下方法可以开启

        mAMapNaviView = findViewById<View>(R.id.navi_view) as AMapNaviView
        // The map view needs the activity's lifecycle calls forwarded, starting here and
        // continuing in onResume, onPause and onDestroy.
        mAMapNaviView.onCreate(savedInstanceState)
        mAMapNaviView.setAMapNaviViewListener(this)
        mAMapNaviView.setNaviMode(AMapNaviView.NORTH_UP_MODE) // 设置地图北朝上模式
    }

    /**
     * 导航初始化成功
     */
    override fun onInitNaviSuccess() {
        // Route calculation waits for this init callback; the result then arrives through the
        // onCalculateRouteSuccess or onCalculateRouteFailure callbacks.
        if (mNavigationType == "drive") {
            // If strategyConvert throws, the strategy stays 0 and the drive route is still
            // requested.
            var strategy = 0
            try {
                //再次强调，最后一个参数为true时代表多路径，否则代表单路径
                strategy = mAMapNavi.strategyConvert(true, false, false, false, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //算路成功后开始GPS导航
            mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy)
        } else if (mNavigationType == "walk") {
            // Walking uses the single start and end points; any type other than drive or walk
            // requests nothing.
            mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng)
        }
    }

    override fun onInitNaviFailure() {
        // No route is requested after a failed init, so the page stays open without navigation.
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show()
    }

    override fun onStartNavi(i: Int) {}

    override fun onTrafficStatusUpdate() {}

    /**
     * 定位回调
     */
    override fun onLocationChange(location: AMapNaviLocation?) {

    }

    override fun onGetNavigationText(type: Int, text: String?) {}

    override fun onGetNavigationText(s: String?) {}

    override fun onEndEmulatorNavi() {}
    override fun onArriveDestination() {}
    override fun notifyParallelRoad(i: Int) {}

    /**
     * 导航信息更新回调
     */
    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {

    }

    override fun updateCameraInfo(aMapCameraInfos: Array<AMapNaviCameraInfo>?) {}

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {}

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>?) {}

    override fun showCross(aMapNaviCross: AMapNaviCross?) {}

    override fun hideCross() {}

    override fun showModeCross(aMapModelCross: AMapModelCross?) {}

    override fun hideModeCross() {}

    override fun showLaneInfo(laneInfos: Array<AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {}

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {}

    override fun hideLaneInfo() {}

    /**
     * 当算路成功后回调此方法
     *
     * @param ints 路线id数组
     */
    override fun onCalculateRouteSuccess(ints: IntArray?) {
        //算路成功后开始GPS导航
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode)
    }

    /**
     * This overload is left empty; navigation starts only from the IntArray overload above.
     */
    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {}

    override fun onCalculateRouteFailure(i: Int) {}

    /**
     * Logs the error code and description, then shows the error detail and description in a long
     * toast; the activity stays open, so the user has to leave it manually.
     */
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
        Log.e("dm", "--------------------------------------------")
        Log.i("dm", "路线计算失败：错误码=" + result.errorCode + ",Error Message= " + result.errorDescription)
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/")
        Log.e("dm", "--------------------------------------------")
        Toast.makeText(this, "errorInfo：" + result.errorDetail + ", Message：" + result.errorDescription, Toast.LENGTH_LONG).show()
    }

    override fun onReCalculateRouteForYaw() {}

    override fun onReCalculateRouteForTrafficJam() {}

    override fun onArrivedWayPoint(i: Int) {}


    override fun onGpsOpenStatus(b: Boolean) {}

    override fun onGpsSignalWeak(b: Boolean) {}

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {}


    override fun onNaviSetting() {}

    override fun onNaviCancel() {
        // Finishing triggers onDestroy, which stops navigation and detaches the listeners.
        finish()
    }

    override fun onNaviBackClick(): Boolean {
        return false
    }

    /**
     * 界面初始化完成回调函数
     */
    override fun onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功")
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑")
    }

    override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<AMapServiceAreaInfo>?) {}

    override fun onNaviMapMode(naviMode: Int) {}

    override fun onMapTypeChanged(i: Int) {}

    override fun onNaviTurnClick() {}

    override fun onNextRoadClick() {}

    override fun onScanViewButtonClick() {}

    override fun onNaviViewShowMode(i: Int) {}

    /**
     * Forwarded so the map view resumes and pauses together with the activity.
     */
    override fun onResume() {
        super.onResume()
        mAMapNaviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAMapNaviView.onPause()
    }

    /**
     * 导航页面销毁
     */
    override fun onDestroy() {
        // Order of teardown: destroy the map view, stop navigation, then detach both listeners
        // from the shared instance so it no longer calls into this finished activity.
        super.onDestroy()

        mAMapNaviView.onDestroy() // 在activity执行onDestroy时执行mAMapNaviView.onDestroy(), 销毁地图
        mAMapNavi.stopNavi() // 记得停止导航
        mAMapNavi.removeAMapNaviListener(this)
        mAMapNavi.removeParallelRoadListener(this)
    }

    override fun onPlayRing(i: Int) {}

    override fun onLockMap(isLock: Boolean) {}

    override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo?, aMapNaviCameraInfo1: AMapNaviCameraInfo?, i: Int) {}

    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus) {
        // Elevated flag 1 is shown as being on the elevated road and 2 as below it; any other
        // value shows nothing.
        if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在高架上", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在高架上")
        } else if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            Toast.makeText(this, "当前在高架下", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在高架下")
        }
        // Checked independently of the elevated flag, so one update can show two toasts: flag 1 is
        // the main road, 2 the side road, and other values show nothing.
        if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在主路")
        } else if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show()
            Log.d("wlx", "当前在辅路")
        }
    }

    /**
     * 获取轻量导航的实时拥堵信息
     */
    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {

    }

    /**
     * 获取轻量导航的道路信息
     */
    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {

    }
}
