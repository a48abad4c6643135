/*
 * Handles the top bar's actions for the map screen by calling back into the AreaServiceMapActivity
 * it was built with. Most handlers simply delegate to the activity. The location-related handlers
 * first check coarse-location permission and the phone's location service, and hand over to
 * noPermissionFromLocation when either is missing. Login-gated and location-dependent actions fall
 * back to the login screen or a retry dialog instead of going ahead.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.amap.api.maps.model.LatLng
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.dialog.ConfirmAndCancelDialog
import com.mitemex.hangzhoubanshi.pages.cityservice.cityroute.CityRoutePlanActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.MobileUtils

/**
 * 地图头部的监听
 */
class MapAreaTopListener(private val activity: AreaServiceMapActivity) :
    AreaTopLinearLayout.AreaTopListener {
    /**
     * Only shows a toast; the radius value is not used.
     */
    override fun onRadius(radius: String) {
        Toast.makeText(activity, "设置公里数", Toast.LENGTH_SHORT).show()
    }

    /**
     * When logged in, opens the online page with the activity's remark as its type parameter.
     * Otherwise it sets isGoLogin on the activity before showing login, and the url argument is
     * not used.
     */
    override fun onBrainOnline(url: String) {
        val isLogin = App.instance.isLogin()
        if (isLogin) {
            JumpUtils.jumpTo(
                activity,
                "https://app.citybrain.hangzhou.gov.cn/h5/#/brainOnline?type=${activity.remark}"
            )
        } else {
            activity.isGoLogin = true
            NewLoginActivity.showLogin(activity, false)
        }
    }

    override fun onMapLocation() {
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || !MobileUtils.isLocServiceEnable(activity)
        ) {
            activity.noPermissionFromLocation()
            return
        }
        // Uses the last fix cached in LocationAPI instead of requesting a new one. It stores that
        // fix on the activity, where nav later tests it.
        activity.mLocation = LocationAPI.mLocation
        if (activity.mLocation != null){
            activity.moveLocation(activity.mLocation!!)
        }
        else {
            // Both dialog callbacks are empty, so to retry the user must trigger the locate action
            // again.
            ConfirmAndCancelDialog(activity).initCreate().initTitle("提示")
                .initMessage("定位失败, 请稍后重试")
                .onCancel("取消").onConfirm("确定")
                .initListener(object : ConfirmAndCancelDialog.OnConfirmOrCancelListener {
                    override fun onCancel() {   }
                    override fun onConfirm() {  }
                })
                .show()
        }
    }

    /**
     * Calls canBack on the top bar before opening the search screen with the typed key and the
     * fixed value 4608.
     */
    override fun onSearchClick(key: String) {
        activity.findViewById<AreaTopLinearLayout>(R.id.atl_map).canBack()
        AreaSearchActivity.show(activity, 4608, key)
    }

    override fun onChangeScene(cityBean: CityBean) {
        activity.getPlaceList(cityBean)
    }

    override fun onTagClick(tag: CityExtraBean) {
        LinkUtils.onServiceClickByNoRequest(activity, LinkParam(tag))
    }

    /**
     * Searches around the current map centre, not the user's position. It sets hintSearch, calls
     * hintSearchCenter on the top bar, recentres the map on that point with 200 as the second
     * argument, and then loads points there.
     */
    override fun onSearch() {
        val mapCenterPoint = activity.getMapCenterPoint()
        activity.hintSearch = true
        activity.findViewById<AreaTopLinearLayout>(R.id.atl_map).hintSearchCenter()
        activity.moveOnlyLocation(
            LatLng(
                mapCenterPoint.latitude,
                mapCenterPoint.longitude
            ), 200
        )
        // loadPoint takes longitude before latitude, the reverse of LatLng.
        activity.loadPoint(mapCenterPoint.longitude, mapCenterPoint.latitude)
    }

    /**
     * Needs the location service, the network and coarse-location permission all at once; if any
     * is missing it calls noPermissionFromLocation. Route planning opens only if the activity
     * already holds a location, and this method does not refresh it.
     */
    override fun nav(j: Double, w: Double, name: String) {
        if (!(MobileUtils.isLocServiceEnable(activity) && MobileUtils.isNetworkEnable(activity)  && ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            activity.noPermissionFromLocation()
            return
        }
        if (activity.mLocation != null){
            CityRoutePlanActivity.show(activity, j, w, name)
        }
        else {
            ConfirmAndCancelDialog(activity).initCreate().initTitle("提示")
                .initMessage("定位失败, 请稍后重试")
                .onCancel("取消").onConfirm("确定")
                .initListener(object : ConfirmAndCancelDialog.OnConfirmOrCancelListener {
                    override fun onCancel() {   }
                    override fun onConfirm() {  }
                })
                .show()
        }
    }

    /**
     * Forwards the parking toggle to the activity's car-marker visibility.
     */
    override fun showParking(isShow: Boolean) {
        activity.changeCarMarkerVisible(isShow)
    }

}
