/*
 * Consumes ResponseWrapper emissions from RxJava. onNext treats codes 0, 200 and 4015 as success,
 * hands the data to the subclass's success and caches it. On a token error code it clears the
 * stored token, login flag, user info and cookies, posts login-needed and logout events, then
 * calls failed. Any other code replays the cached data through success when one exists, otherwise
 * it calls failed. Transport errors in onError dismiss the loading dialog and call failed.
 */
package com.mitemex.hangzhoubanshi.network

import android.util.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.views.LoadingDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.CookieManager

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

//使用Observer解析数据，包含失败
abstract class ApiRes<T> : Observer<ResponseWrapper<T>> {

    //缓存的请求数据，用来请求失败时使用
    var cacheCorrectData: T? = null

    //成功状态码
    private object Status {

        const val OK = 200 //成功
        const val SUCCESS = 0 //成功
        const val REALNAME = 4015 //实名

    }

    companion object {
        const val RESPONSE_FAILED = "RESPONSE_FAILED"

        const val RESPONSE_SUCCEED = "RESPONSE_SUCCEED"
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseWrapper<T>) {

        if (t.errorCode == Status.SUCCESS || t.errorCode == Status.OK || t.errorCode == Status.REALNAME) { //成功

            // The cache is updated only after success returns, so a payload that makes success
            // throw never replaces the last good one; the old one is replayed instead.
            try { //解析或填充出错时采用缓存数据
                success(t.data)
                cacheCorrectData = t.data
            } catch (e: Exception) {
                //失败后，使用缓存的旧数据填充
                cacheCorrectData?.let { success(it) } ?: failed(e.message ?: "未知错误")
                Log.e("ApiResponse", "数据解析或填充错误，使用缓存数据", e)
            }

        } else { // 错误 异常格式统一处理

            //判定token是否失效
            when (t.errorCode) {
                // This uses the same code list as isTokenError, which onNext does not call, so the
                // two lists must be edited together.
                1003, 1004, 3001,3002,3003,900001 -> { // token错误
                    CommonUtil.clearStorage = true;//token失效，标记需清除存储
                    // Saving an empty string, not removing the key, marks the user as logged out.
                    SPUtils.saveString("token","")
                    App.getInstance().isLogin = false
                    App.getInstance().userInfo = null;

                    var cookieManager: CookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)

                    cookieManager.removeSessionCookie()//移除会话cookie
                    cookieManager.removeAllCookie()//移除

                    //发出登录的事件
                    LiveEventBus.get<Boolean>("STR_NEED_LOGIN").post(true)

                    RxBus.getIntanceBus()?.post(
                        LoginEvent(false)
                    )

                    RxBus.getIntanceBus()?.post(LogoutEvent())
                    failed(t.value)
                }
                else -> {
                    //失败后，使用缓存的旧数据填充
                    cacheCorrectData?.let { success(it) } ?: failed(t.value)
                }
            }
        }

    }

    override fun onError(e: Throwable) {
        Log.w("网络访问", "请求错误" + e.message, e)
        LoadingDialog.cancel()
        failed(e.message ?: "未知错误")
    }

    override fun onComplete() {
    }

    /**
     * The default does nothing, so a subclass that doesn't override it gets no signal on failure.
     */
    open fun failed(msg: String) {
        // 空方法，由子类按需实现
    }

    abstract fun success(data: T?)

    //判断是否Token失效
    open fun isTokenError(errorCode: Int): Boolean {
        return when (errorCode) {
            1003, 1004, 3001,3002,3003,900001 -> { // token错误
                true
            }
            else -> {
                false
            }
        }
    }

}
