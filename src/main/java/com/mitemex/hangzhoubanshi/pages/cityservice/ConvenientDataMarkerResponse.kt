/*
 * Hands the list inside a successful ConvenientDataResponseBean to the activity's
 * addMarkersConvenient. A null body or a failed request adds no markers.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

class ConvenientDataMarkerResponse(private val activity: AreaServiceMapActivity) :
    ApiResponse<ConvenientDataResponseBean>(activity) {
    override fun success(data: ConvenientDataResponseBean?) {
        data?.let {
            activity.addMarkersConvenient(data.list)
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
