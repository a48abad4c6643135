/*
 * Keeps the app-wide login state on App.instance in step with the server session. login only sets
 * the logged-in flag and the user object. logout clears the stored token and identity card, resets
 * both fields, posts LoginEvent(false) and then LogoutEvent on RxBus, and finally sends a logout
 * request whose result is ignored. updateUserInfoFormNetwork fetches the user by token and
 * replaces userInfo on success; on failure it runs logout.
 */
package com.mitemex.hangzhoubanshi.tool.user

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

/**
 * 个人工具
 */
object UserUtil {

    /**
     * 登录个人信息
     */
    fun login(user : CustomUser) {
        App.instance.isLogin = true
        App.instance.userInfo = user
    }

    /**
     * 退出个人信息
     */
    fun logout() {
        // Local state is cleared before the server call, so the app counts as logged out even if
        // that request never succeeds.
        SPUtils.saveString("token", "")
        SPUtils.saveUserIDCard(null)
        App.instance.isLogin = false
        App.instance.userInfo = null
        // Subscribers always receive LoginEvent(false) before LogoutEvent.
        RxBus.getIntanceBus()?.post(LoginEvent(false))
        RxBus.getIntanceBus()?.post(LogoutEvent())
        ApiTrueClient.getInstance().service.getLogOut(ApiRequest.getRequestBody(mapOf<String, Any>()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(App.instance) {
                override fun success(data: Any?) {

                }

                override fun failure(apiError: ApiError) {
                }
            })
    }

    /**
     * 获取个人信息
     */
    fun gainUserInfo() {

    }

    /**
     * 获取个人身份
     */
    fun gainUserCard() {

    }

    /**
     * 保存个人信息
     */
    fun saveUserInfo() {

    }

    /**
     * 保存个人身份信息
     */
    fun saveUserCard() {

    }

    /**
     * 更新用户信息
     */
    fun updateUserInfoFormNetwork() {
        ApiTrueClient.getInstance().service.getuserByToken(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<CustomUser>(App.instance) {
                override fun success(data: CustomUser?) {
                    // A null body leaves the current userInfo unchanged.
                    data?.run {
                        App.instance.userInfo = data
                    }
                }

                override fun failure(apiError: ApiError) {
                    // Any failure ends the local session, and logout then sends its own logout
                    // request to the server.
                    logout()
                }
            })
    }
}
