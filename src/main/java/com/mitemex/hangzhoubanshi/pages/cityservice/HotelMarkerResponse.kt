/*
 * Turns a successful hotel list into map markers. wgs84toGCJ02 converts the coordinates first,
 * then addMarkersHotel draws the result. Null data and failed requests leave the map unchanged.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

/**
 * 获取附近有多少酒店
 */
class HotelMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<HotelResponseBean>>(activity) {
    override fun success(data: List<HotelResponseBean>?) {
        data?.let {
            //地图是国测局坐标, 因此需要将酒店wgs84坐标转为国测局坐标
            activity.addMarkersHotel(activity.wgs84toGCJ02(it))
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
