/*
 * Settles both the pending login and getAuthcode bridge callbacks from a single auth-code result,
 * then removes both entries from mcallback. On success each callback that is present gets the same
 * authCode map, and the fragment's user info is re-initialized with the code.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

import java.util.HashMap

class InitEventLoginCallback(
    private val fragment: WebViewFragment,
    activity: FragmentActivity
) : ApiResponse<String>(
    activity
) {

    override fun success(data: String?) {
        val map = HashMap<String, Any>()
        data?.let {
            map["authCode"] = it
            fragment.reInitUserInfo(it)
        }
        // The null checks let either entry be missing, and both callbacks receive the same map
        // instance.
        if (fragment.mcallback["login"] != null) {
            val o = fragment.mcallback["login"]
            (o as JsBridgeCallBack).onSuccess(map)
        }
        if (fragment.mcallback["getAuthcode"] != null) {
            val o = fragment.mcallback["getAuthcode"]
            (o as JsBridgeCallBack).onSuccess(map)
        }
        fragment.mcallback.remove("login")
        fragment.mcallback.remove("getAuthcode")
    }

    /**
     * Answers whichever of the login and getAuthcode callbacks are pending; a missing one is
     * skipped.
     */
    override fun failure(apiError: ApiError) {
        var o = fragment.mcallback["login"]
        (o as? JsBridgeCallBack)?.onFail(apiError.errCode, apiError.errMsg)
        // getAuthcode always gets the fixed code 500 with "login cancel", not the API's own error.
        o = fragment.mcallback["getAuthcode"]
        (o as? JsBridgeCallBack)?.onFail(500, "login cancel")
        fragment.mcallback.remove("login")
        fragment.mcallback.remove("getAuthcode")
    }
}
