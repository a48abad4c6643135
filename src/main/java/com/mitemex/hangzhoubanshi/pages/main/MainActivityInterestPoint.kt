/*
 * Receives the interest point list and, when it has at least one entry, shows InterestPointDialog
 * so the user can choose. Both confirming and cancelling end in activity.saveUserInterestPoint. A
 * null or empty list, or any failure, shows no dialog.
 */
package com.mitemex.hangzhoubanshi.pages.main

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.pages.home.InterestPointBean
import com.mitemex.hangzhoubanshi.pages.home.InterestPointDialog

/**
 * 兴趣点
 */
class MainActivityInterestPoint(private val activity: MainActivity) :
    LocalApiResponse<List<InterestPointBean>>(activity) {
    override fun success(data: List<InterestPointBean>?) {
        if (data != null && data.isNotEmpty()) {
            InterestPointDialog(activity, data)
                .initListener(object : InterestPointDialog.Listener {
                    override fun confirm(datas: List<InterestPointBean>) {
                        activity.saveUserInterestPoint(datas)
                    }

                    override fun cancel() {
                        // Cancelling still makes the save call, with an empty list, so both dialog
                        // outcomes reach the same save path.
                        activity.saveUserInterestPoint(arrayListOf())
                    }
                }).show()
        }
    }

    override fun failure(apiError: ApiError) {
    }
}
