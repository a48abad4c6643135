/*
 * Handles the home dialog response. It shows an ADDialog built from the bean only when the
 * returned status equals "0", and passes any url tapped in it to JumpUtils. Any other status, or a
 * failure, shows nothing.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.text.TextUtils
import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils

class MainActivityGetADDialogData(private val activity: MainActivity) :
    ApiNextResponse<HomeDialogBean>(activity) {
    override fun failure(apiError: ApiError) {}

    override fun onNext(t: HomeDialogBean) {
        if (!TextUtils.isEmpty(t.status) && t.status == "0") {
            ADDialog(activity, t).initListener(object : ADDialog.Listener {
                override fun jump(url: String) {
                    JumpUtils.jumpTo(activity, url)
                }

                // Closing the ad needs no follow-up here.
                override fun cancel() {
                }
            }).show()
        }
    }
}
