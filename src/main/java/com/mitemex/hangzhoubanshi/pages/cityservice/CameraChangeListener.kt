/*
 * Checks each time a map pan or zoom ends whether the new map centre's address mentions 杭州, and
 * warns the user with a toast if it does not. onCameraChangeFinish turns the camera target into a
 * reverse-geocode query and sends it asynchronously. The answer comes back in the anonymous
 * listener, which reads the formatted address and shows the toast on the activity. Movement still
 * in progress is ignored.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.mitemex.hangzhoubanshi.App

/**
 * 地图移动监听
 */
class CameraChangeListener(private val activity: AreaServiceMapActivity) :
    AMap.OnCameraChangeListener {
    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        cameraPosition?.let {
            val mapCenterPoint = cameraPosition.target
            // A fresh search object and listener are built for every camera stop, so several
            // queries can be in flight at once and each can show its own toast.
            val geocodeSearch = GeocodeSearch(App.instance)
            geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                    regeocodeResult?.let {
                        if(it.regeocodeAddress.formatAddress.contains("北京")){
                            return
                        }
                        // This is reached only for addresses without 北京; any other address lacking
                        // 杭州 gets the toast. rCode is never checked.
                        if (!it.regeocodeAddress.formatAddress.contains("杭州")) {
                            Toast.makeText(activity, "仅显示杭州地区服务", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

                }
            })
            val latitude = mapCenterPoint.latitude
            val longitude = mapCenterPoint.longitude
            val latLonPoint = LatLonPoint(latitude, longitude)
            // The search radius is 100 metres around the point. The coordinates are given in the
            // map's own system (autonavi, GCJ-02), so the camera target needs no conversion.
            val regeocodeQuery = RegeocodeQuery(latLonPoint, 100f, "autonavi")
            geocodeSearch.getFromLocationAsyn(regeocodeQuery)
        }
    }
}
