/*
 * Applies the result of refreshing the signed-in user. Success with data stores the phone and user
 * id in preferences and marks App as logged in with that user. Failure clears the token, login
 * state and user info. Both paths post the three refresh events. A pending "消息推送" marker equal to
 * "从首页打开详情" opens the notice detail and is then set to "点击完成", so the detail opens at most once.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.pages.login.SetPasswordActivity
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class MainActivityUpdateUserInfo(private val activity: MainActivity) :
    ApiResponse<CustomUser>(activity) {
    override fun failure(apiError: ApiError) {
        SPUtils.saveString("token", "")
        App.instance.setLogin(false)
        App.instance.userInfo = null
        // These events are posted after the login state is cleared, so observers see the
        // logged-out state.
        LiveEventBus.get<String>("refresh_red_point").post("")
        LiveEventBus.get<String>("refresh_driver_room").post("")
        LiveEventBus.get<String>("refresh_user_photo").post("")
        // On failure, only a token error opens the pending notice detail; other errors just log
        // the user out.
        if (isTokenError(apiError.errCode)) {
            if (SPUtils.getString("消息推送") == "从首页打开详情") {
                LinkUtils.toNoticeDetail(activity)
                //设置为点击完成
                SPUtils.saveString("消息推送", "点击完成")
            }
        }
    }

    override fun success(data: CustomUser?) {

        // A null body changes nothing, and no refresh events are posted.
        if (data != null) {
            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", data.mobile)
            SPUtils.saveString("KEY_USER_ID", data.custUserId.toString())
            App.instance.setLogin(true)
            App.instance.setUserInfo(data)
            Log.i(
                "1655",
                "updateUserInfo:token不为空，刷新用户信息success"
            )
            if (SPUtils.getString("消息推送") == "从首页打开详情") {
                LinkUtils.toNoticeDetail(activity)
                activity.writeReadMessage()
                //设置为点击完成
                SPUtils.saveString("消息推送", "点击完成")
            }
            // When setPassword is true, EVENT_INTEREST is posted. When it is false and a mobile
            // number exists, the "2" login flag and resOrFind "3" are saved first, and then
            // SetPasswordActivity opens with that number.
            if (data.setPassword) {
                LiveEventBus.get<String>("EVENT_INTEREST").post("")
            } else {
                if (!TextUtils.isEmpty(data.mobile)) {
                    App.instance.setIsLoginTrue("2")
                    Log.d("怎么回事+++", "我看看到底怎么回事\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014-3")
                    SPUtils.saveString("resOrFind", "3")
                    val intent = Intent(activity, SetPasswordActivity::class.java)
                    intent.putExtra("mobilePhoneNum", data.mobile)
                    activity.startActivity(intent)
                }
            }
            LiveEventBus.get<String>("refresh_red_point").post("")
            LiveEventBus.get<String>("refresh_driver_room").post("")
            LiveEventBus.get<String>("refresh_user_photo").post("")
        }
    }
}
