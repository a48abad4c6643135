/*
 * Clears the fragment's mapToService once the request returns a non-null result. A null result or
 * a failure leaves the map intact.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

class SetHtmlInfoCallback(
    private val fragment: WebViewFragment,
    activity: FragmentActivity
) : ApiResponse<Any>(activity) {

    override fun success(data: Any?) {
        if (data != null) {
            fragment.mapToService?.clear()
        }
    }

    override fun failure(apiError: ApiError) {}
}
