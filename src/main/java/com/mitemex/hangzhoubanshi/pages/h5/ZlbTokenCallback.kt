/*
 * Stores the nested token string under the "token" key via SPUtils, asks the fragment to update
 * user info, and then sets the same login flags as UpdateUserInfoCallback. On failure the hosting
 * activity is finished and the API error message is shown as a toast.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.LegalPersonToken
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

internal class ZlbTokenCallback(private val fragment: WebViewFragment, activity: FragmentActivity) : ApiResponse<LegalPersonToken>(activity) {
    override fun success(token: LegalPersonToken?) {
        // Both the response and its nested token object must be non-null, because !! throws
        // otherwise.
        val token1 = token!!.token!!
        // The token is saved before updateUserInfo is called.
        SPUtils.saveString("token", token1.token)
        fragment.updateUserInfo()
        if (AuthUtils.getAuthStatus() == "授权中") {
            AuthUtils.setAuthStatus("登录成功")
        }
        BaseActivity.setLoggingIn(false)
        SPUtils.saveBoolean("ChangeLoginState", true)
        CommonUtil.clearStorage = true
    }
    override fun failure(apiError: ApiError) {
        fragment.activity!!.finish()
        BaseActivity.pageFinishAnim(fragment.activity)
        ToastTool.showToastInfo(fragment.activity!!, apiError.errMsg)
    }
}
