/*
 * Relays an auth-code API result to a bridge callback. Success sends a map holding authCode, which
 * is empty when the code is null. Failure sends the API error code and message. A null callback
 * makes both paths do nothing.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

import java.util.HashMap

class JsCallNativeCallback(private val callBack: JsBridgeCallBack?, activity: FragmentActivity) :
    ApiResponse<String>(activity) {

    override fun success(data: String?) {
        val map = HashMap<String, Any>()
        data?.let { map["authCode"] = it }
        callBack?.onSuccess(map)
    }

    override fun failure(apiError: ApiError) {
        callBack?.onFail(apiError.errCode, apiError.errMsg)
    }
}
