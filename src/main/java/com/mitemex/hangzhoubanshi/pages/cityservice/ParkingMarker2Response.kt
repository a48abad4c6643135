/*
 * Draws a successful ParkingResponseBean list through addMarkersParking2, the second of the
 * activity's two parking marker methods. Null data or a failed request adds nothing.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

class ParkingMarker2Response(private val activity: AreaServiceMapActivity) :
    ApiResponse<List<ParkingResponseBean>>(activity) {
    override fun success(data: List<ParkingResponseBean>?) {
        data?.let {
            activity.addMarkersParking2(it)
        }
    }

    override fun failure(apiError: ApiError) {
        
    }
}
