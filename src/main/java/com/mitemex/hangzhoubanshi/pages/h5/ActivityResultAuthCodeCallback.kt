/*
 * Delivers an auth-code API result to the page's pending getAuthcode bridge callback, which is
 * held in the fragment's mcallback map. Success also re-initializes the fragment's user info with
 * the code. Failure forwards the API error code and message.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

import java.util.HashMap

class ActivityResultAuthCodeCallback(private val fragment: WebViewFragment, activity: FragmentActivity) :
    ApiResponse<String>(activity) {

    override fun success(data: String?) {
        val map = HashMap<String, Any>()
        data?.let {
            map["authCode"] = it
            fragment.reInitUserInfo(it)
        }
        // The entry stays in mcallback afterwards, so it is not consumed here as it is in the
        // login callbacks.
        if (fragment.mcallback["getAuthcode"] != null) {
            val o1 = fragment.mcallback["getAuthcode"]
            (o1 as JsBridgeCallBack).onSuccess(map)
        }
    }

    override fun failure(apiError: ApiError) {
        val o = fragment.mcallback["getAuthcode"]
        (o as JsBridgeCallBack).onFail(apiError.errCode, apiError.errMsg)
    }
}
