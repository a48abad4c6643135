/*
 * Answers the page's pending login bridge callback from an auth-code request, removes that entry,
 * and resets the app's MineItemBean to a fresh instance. On errCode 3001 or 3002 it instead clears
 * the saved ID card, opens the login screen with REQUEST_LOGIN_CODE and calls setIsMyLogin("2").
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.h5container.jsbridge.JsBridgeCallBack
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.domain.bean.MineItemBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

import java.util.HashMap

class UserLoginCallback(private val fragment: WebViewFragment, activity: FragmentActivity) :
    ApiResponse<String>(activity) {

    override fun success(data: String?) {
        val map = HashMap<String, Any?>()
        // A null code still reports success, with an empty map.
        data?.let { map["authCode"] = data }
        val o = fragment.mcallback["login"]
        (o as JsBridgeCallBack).onSuccess(map)
        fragment.mcallback.remove("login")
        val bean = MineItemBean()
        App.instance.setMineItemBean(bean)
    }

    override fun failure(apiError: ApiError) {
        if (apiError.errCode == 3001 || apiError.errCode == 3002) {
            SPUtils.saveUserIDCard(null)
            NewLoginActivity.showLoginForResult(
                fragment.activity!!,
                requestCode = fragment.REQUEST_LOGIN_CODE
            )
            // On this path mcallback keeps the login entry and MineItemBean is not reset.
            App.instance.setIsMyLogin("2")
        } else {
            val o = fragment.mcallback["login"]
            (o as JsBridgeCallBack).onFail(apiError.errCode, apiError.errMsg)
            fragment.mcallback.remove("login")
            val bean = MineItemBean()
            App.instance.setMineItemBean(bean)
        }
    }
}
