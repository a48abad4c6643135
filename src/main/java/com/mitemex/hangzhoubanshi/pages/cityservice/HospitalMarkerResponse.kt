/*
 * Turns a successful hospital list into map markers. The activity converts the coordinates first
 * with wgs84toGCJ02Hospital, then addMarkersHospital draws the converted list. Null data and
 * failed requests change nothing on the map.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

/**
 * 获取附近医院
 */
class HospitalMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<HospitalResponseBean>>(activity) {
    override fun success(data: List<HospitalResponseBean>?) {
        data?.let {
            //地图是国测局坐标, 因此需要将医院wgs84坐标转为国测局坐标
            activity.addMarkersHospital(activity.wgs84toGCJ02Hospital(it))
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
