/*
 * Applies the result of refreshing the stored user's profile: success stores the user in App and
 * SPUtils, and failure logs the user out locally. Either way, when a non-null user arrives or the
 * call fails, the red-point, driver-room and user-photo events are posted so listeners can redraw.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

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

class UpdateUserInfoResponse(private val activity: MainElderlyActivity) :
    ApiResponse<CustomUser>(activity) {

    override fun success(data: CustomUser?) {
        // A null user changes nothing and posts no events.
        if (data != null) {
            SPUtils.saveString("KEY_LAST_LOGIN_PHONE", data.mobile)
            SPUtils.saveString("KEY_USER_ID", data.custUserId.toString())
            App.instance.login = true
            App.instance.userInfo = data
            Log.i("1655","updateUserInfo:token不为空，刷新用户信息success")
            // 登录成功如果处于推送通知打开的详情，跳转到详情界面
            if (SPUtils.getString("消息推送") == "从首页打开详情") {
                LinkUtils.toNoticeDetail(activity)
                activity.writeReadMessage()
                // Resetting the flag keeps a later refresh from opening the same detail again.
                SPUtils.saveString("消息推送","点击完成")
            }
            // A user with no password set and a non-empty mobile number is sent to
            // SetPasswordActivity, with login flag "2" and resOrFind "3"; once a password is set,
            // EVENT_INTEREST is posted instead.
            if (!data.setPassword) {
                if (!TextUtils.isEmpty(data.mobile)) {
                    App.instance.setIsLoginTrue("2")
                    Log.d("怎么回事+++","我看看到底怎么回事———————————————————————-3")
                    SPUtils.saveString("resOrFind", "3")
                    val intent = Intent(activity, SetPasswordActivity::class.java)
                    intent.putExtra("mobilePhoneNum", data.mobile)
                    activity.startActivity(intent)
                }
            } else {
                LiveEventBus.get<String>("EVENT_INTEREST").post("")
            }
            LiveEventBus.get<String>("refresh_red_point").post("")
            LiveEventBus.get<String>("refresh_driver_room").post("")
            LiveEventBus.get<String>("refresh_user_photo").post("")
        }
    }

    override fun failure(apiError: ApiError) {
        // Clearing the token and the user makes the app treat the user as logged out.
        SPUtils.saveString("token", "")
        App.instance.login = false
        App.instance.userInfo = null
        LiveEventBus.get<String>("refresh_red_point").post("")
        LiveEventBus.get<String>("refresh_driver_room").post("")
        LiveEventBus.get<String>("refresh_user_photo").post("")
        Log.i("1655","updateUserInfo:token不为空，刷新用户信息fail")
        // 如果token过期修改标志
        if (isTokenError(apiError.errCode)) {
            if (SPUtils.getString("消息推送") == "从首页打开详情") {
                LinkUtils.toNoticeDetail(activity)
                SPUtils.saveString("消息推送","点击完成")
            }

        }
    }
}
