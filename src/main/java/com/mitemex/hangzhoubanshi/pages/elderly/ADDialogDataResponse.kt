/*
 * Shows the home advertisement dialog when the fetched HomeDialogBean reports status "0", and
 * sends any link the dialog reports through JumpUtils from the elderly main activity; failures are
 * ignored.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.text.TextUtils

import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiNextResponse
import com.mitemex.hangzhoubanshi.pages.main.ADDialog
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils

class ADDialogDataResponse(private val activity: MainElderlyActivity) : ApiNextResponse<HomeDialogBean>(activity) {

    override fun onNext(t: HomeDialogBean) {
        // A status that is null, empty or anything other than "0" skips the dialog.
        if (!TextUtils.isEmpty(t.status) && t.status == "0")
            ADDialog(activity, t).initListener(object : ADDialog.Listener {
                override fun jump(url: String) {
                    JumpUtils.jumpTo(activity, url)
                }

                override fun cancel() {
                }
            }).show()
    }

    override fun failure(apiError: ApiError) {
    }
}
