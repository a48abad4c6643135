/*
 * Passes a successful scenic list unchanged to addMarkersScenic. Unlike hotels and hospitals, no
 * coordinate conversion is done here, and null data or a failed request draws nothing.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

/**
 * 获取附近有多少景点
 */
class ScenicMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<ScenicResponseBean>>(activity) {
    override fun success(data: List<ScenicResponseBean>?) {
        data?.let {
            activity.addMarkersScenic(it)
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
