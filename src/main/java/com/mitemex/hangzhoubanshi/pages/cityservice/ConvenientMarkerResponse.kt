/*
 * Passes a successful ConvenientResponseBean list straight to the same addMarkersConvenient call
 * that ConvenientDataMarkerResponse uses. Null data or a failed request draws no markers.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

/**
 * 获取附近有多少便民信息
 */
class ConvenientMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<ConvenientResponseBean>>(activity) {
    override fun success(data: List<ConvenientResponseBean>?) {
        data?.let {
            activity.addMarkersConvenient(data)
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
