/*
 * Forwards an auth-code API result to the given bridge callback. Success passes a map with
 * authCode, which is left empty for a null code. Failure passes the API error code and message.
 * Nothing happens when back is null.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

import java.util.HashMap

class RequireAuthCallback(private val back: JsBridgeCallBack?, activity: FragmentActivity) :
    ApiResponse<String>(activity) {

    override fun success(data: String?) {
        val map = HashMap<String, Any>()
        data?.let { map["authCode"] = it }
        back?.onSuccess(map)
    }

    override fun failure(apiError: ApiError) {
        back?.onFail(apiError.errCode, apiError.errMsg)
    }
}
