/*
 * Stores the areas from a successful request in the shared CommonUtil.mapAreaList and copies them
 * into the activity's mAreaList. It then refreshes the area adapter and builds the title. Null
 * data or a failed request leaves all of these untouched.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.area.AreaBean
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil

class MapAreaResponse(private val activity: AreaServiceMapActivity) :
    LocalApiResponse<List<AreaBean>>(activity) {
    override fun success(data: List<AreaBean>?) {
        data?.let {
            CommonUtil.mapAreaList.clear()
            CommonUtil.mapAreaList.addAll(data)
            activity.mAreaList.clear()
            // The adapter refresh and initTitle run only after both lists are refilled, so they
            // see the new areas.
            activity.mAreaList.addAll(CommonUtil.mapAreaList)
            activity.areaAdapter.notifyDataSetChanged()
            activity.initTitle()
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
