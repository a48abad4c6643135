/*
 * After the delete-collection request succeeds, sets isMyFavorite to "0", shows a toast and puts
 * the my_service_collection icon back on ivCollect.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

class DeleteCollectCallback(
    private val fragment: WebViewFragment,
    activity: FragmentActivity
) :
    ApiResponse<Any>(activity) {

    override fun success(data: Any?) {
        fragment.isMyFavorite = ("0")
        ToastTool.showToastInfo(context!!, "取消收藏")
        fragment.ivCollect.setImageDrawable(
            fragment.resources.getDrawable(
                R.mipmap.my_service_collection
            )
        )
    }

    /**
     * Failures are ignored, which leaves the favorite state unchanged.
     */
    override fun failure(apiError: ApiError) {
    }
}
