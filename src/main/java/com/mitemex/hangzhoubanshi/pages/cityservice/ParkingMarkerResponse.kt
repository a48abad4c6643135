/*
 * Draws a successful ParkingResponseBean list through the activity's addMarkersParking. Null data
 * and failed requests leave the map unchanged.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

/**
 * 获取附近停车位置信息
 */
class ParkingMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<ParkingResponseBean>>(activity) {
    override fun success(data: List<ParkingResponseBean>?) {
        data?.let {
            activity.addMarkersParking(it)
        }
    }

    override fun failure(apiError: ApiError) {

    }
}
