/*
 * Completes login once the user profile arrives. It marks the app as logged in, stores the user,
 * updates the shared login flags and closes the web page. A failed fetch logs the user out and
 * closes the page instead.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class UpdateUserInfoCallback(private val fragment: WebViewFragment, activity: FragmentActivity) :
    ApiResponse<CustomUser>(activity) {

    override fun success(data: CustomUser?) {
        // A null user does nothing, so the page stays open and no flags change.
        data?.apply {
            App.instance.setLogin(true)
            App.instance.setUserInfo(this)
            if (AuthUtils.getAuthStatus() == "授权中") {
                AuthUtils.setAuthStatus("登录成功")
            }
            BaseActivity.setLoggingIn(false)
            SPUtils.saveBoolean("ChangeLoginState", true)
            CommonUtil.clearStorage = true
            fragment.activity!!.finish()
            // The close event is posted on the STR_EVENT_CLOSE channel with a 500 ms delay, after
            // finish() has already been requested.
            LiveEventBus.get<String>("STR_EVENT_CLOSE").postDelay("STR_EVENT_CLOSE", 500)
            BaseActivity.pageFinishAnim(fragment.activity)
            App.instance.clearLoginActivity()
        }
    }

    override fun failure(apiError: ApiError) {
        UserUtil.logout()
        fragment.activity!!.finish()
        BaseActivity.pageFinishAnim(fragment.activity)
    }
}
