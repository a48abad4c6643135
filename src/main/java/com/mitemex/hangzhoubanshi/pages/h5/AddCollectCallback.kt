/*
 * After the add-collection request succeeds, sets isMyFavorite to "1", switches ivCollect to the
 * collecting drawable and shows the collection dialog.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.utils.DialogUtils

class AddCollectCallback(
    private val fragment: WebViewFragment,
    activity: FragmentActivity
) :
    ApiResponse<Any>(activity) {

    override fun success(data: Any?) {
        fragment.isMyFavorite = ("1")
        fragment.ivCollect.setImageDrawable(
            fragment.resources.getDrawable(
                R.mipmap.collecting
            )
        )
        DialogUtils.showDialogWithCollect(fragment.requireActivity())
    }

    /**
     * Failures are ignored, so the flag and the icon keep their previous state.
     */
    override fun failure(apiError: ApiError) {
    }
}
