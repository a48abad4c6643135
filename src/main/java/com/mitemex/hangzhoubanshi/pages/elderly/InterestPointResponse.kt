/*
 * Offers the user a dialog of interest points loaded for the elderly main activity and passes the
 * outcome back to MainElderlyActivity.saveUserInterestPoint; a missing or empty list shows
 * nothing, and failures are silent.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.home.InterestPointBean
import com.mitemex.hangzhoubanshi.pages.home.InterestPointDialog

class InterestPointResponse(private val activity: MainElderlyActivity) :
    LocalApiResponse<List<InterestPointBean>>(activity) {

    override fun success(data: List<InterestPointBean>?) {
        if (data != null && data.isNotEmpty()) {
            InterestPointDialog(
                activity,
                data
            ).initListener(object : InterestPointDialog.Listener {
                override fun confirm(datas: List<InterestPointBean>) {
                    activity.saveUserInterestPoint(datas)
                }

                override fun cancel() {
                    // Cancelling still saves, with an empty list, so the activity gets a save call
                    // either way.
                    activity.saveUserInterestPoint(mutableListOf())
                }
            }).show()
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
