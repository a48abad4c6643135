/*
 * Fills the top bar's tabs and the activity's city list from a successful CityBean request. The
 * activity list is cleared and refilled in place rather than replaced. The same data list is also
 * stored as MoreServiceActivity.data for that screen to read.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.cityservice.more.MoreServiceActivity

class CityBeanResponse(private val activity: AreaServiceMapActivity) :
    LocalApiResponse<List<CityBean>>(activity) {
    override fun success(data: List<CityBean>?) {
        data?.let {
            activity.findViewById<AreaTopLinearLayout>(R.id.atl_map).loadTab(data)
            if (data.isEmpty()) {
                activity.findViewById<AreaTopLinearLayout>(R.id.atl_map).loadTab(data)
            }
            activity.cityBeanList.clear()
            activity.cityBeanList.addAll(data)
            MoreServiceActivity.data = data
        }
    }

    /**
     * A failed request leaves the tabs and both lists as they were.
     */
    override fun failure(apiError: ApiError) {

    }
}
