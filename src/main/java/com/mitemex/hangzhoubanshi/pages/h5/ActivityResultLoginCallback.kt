/*
 * Answers the page's pending login bridge callback from an API result, then removes it from
 * mcallback so that it is answered once. On errCode 3001 or 3002 the callback is instead left in
 * place and the native login screen is opened with REQUEST_LOGIN_CODE.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity

import java.util.HashMap

class ActivityResultLoginCallback(private val fragment: WebViewFragment, activity: FragmentActivity) :
    ApiResponse<String>(activity) {

    override fun success(data: String?) {
        val map = HashMap<String, Any?>()
        // A null code produces an empty map, so the page still gets a success rather than a
        // failure.
        data?.let { map["authCode"] = it }
        val o = fragment.mcallback["login"]
        (o as JsBridgeCallBack).onSuccess(map)
        fragment.mcallback.remove("login")
    }

    override fun failure(apiError: ApiError) {
        if (apiError.errCode == 3001 || apiError.errCode == 3002) {
            NewLoginActivity.showLoginForResult(
                fragment.activity!!,
                requestCode = fragment.REQUEST_LOGIN_CODE
            )
        } else {
            val o = fragment.mcallback["login"]
            (o as JsBridgeCallBack).onFail(apiError.errCode, apiError.errMsg)
            fragment.mcallback.remove("login")
        }
    }
}
