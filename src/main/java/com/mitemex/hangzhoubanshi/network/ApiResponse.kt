/*
 * Turns RxJava callbacks for wrapped API responses into two hooks, success and failure, which
 * subclasses implement. onNext routes by the body's errorCode. Accepted codes deliver the data and
 * remember it as the last good value. A fixed set of login-expiry codes clears token, user state
 * and WebView cookies, broadcasts logout events and then calls failure. Other codes replay the
 * remembered value when there is one. onError turns transport and HTTP failures into ApiError
 * models.
 */
package com.mitemex.hangzhoubanshi.network

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.LogoutEvent
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.LoadingDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.CookieManager

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

abstract class ApiResponse<T>(val context: Context?) : Observer<ResponseWrapper<T>> {

    private object Status {
        const val SUCCESS = 0
        const val OK = 200
        const val REALNAME = 4015
    }

    /**
     * Last data that success accepted without throwing. It lives only as long as this observer, so
     * it helps only when one instance receives several emissions; an accepted response with null
     * data resets it to null.
     */
    var cacheCorrectData: T? = null

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: ResponseWrapper<T>) {
        when (t.errorCode) {
            // Body codes 0, 200 and REALNAME all count as success. The cache is written only after
            // success returns, so data that made success throw is never cached.
            Status.SUCCESS, Status.OK, Status.REALNAME -> try {
                success(t.data)
                cacheCorrectData = t.data
            } catch (e: Exception) {
                // If success throws, the last good data held by this observer is replayed. On the
                // first response there is nothing to replay, so failure gets the JSON syntax error.
                if (cacheCorrectData != null) {
                    success(cacheCorrectData!!)
                } else {
                    failure(ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(errorContext()))
                }
                Log.e("ApiResponse", "数据解析或填充错误，使用缓存数据", e)
            }
            // These are the same six codes isTokenError lists, but they are matched here directly,
            // so overriding isTokenError does not change this branch. State is cleared before the
            // events are posted, and failure runs last.
            1003, 1004, 3001, 3002, 3003, 900001 -> {
                // 登录失效，清除登录状态
                CommonUtil.clearStorage = true
                SPUtils.saveString("token", "")
                App.instance.setLogin(false)
                App.instance.setUserInfo(null)
                // Session and persistent cookies are removed from the WebView cookie manager as
                // well, so web pages also lose the login.
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.removeSessionCookie()
                cookieManager.removeAllCookie()
                LiveEventBus.get<Boolean>("STR_NEED_LOGIN").post(true)
                RxBus.getIntanceBus()?.post(LoginEvent(false))
                RxBus.getIntanceBus()?.post(LogoutEvent())
                failure(ApiError(t.errorCode, t.value))
            }
            else -> if (cacheCorrectData != null) {
                success(cacheCorrectData!!)
            } else {
                failure(ApiError(t.errorCode, t.value))
            }
        }
    }

    override fun onError(e: Throwable) {
        Log.w("网络访问", "请求错误" + e.message, e)
        if (context != null) ToastTool.showToastInfo(context, "网络不给力, 请检查网络设置")
        LoadingDialog.cancel()
        // For non-2XX responses, 500, 502 and 404 map to fixed models. This path and otherError
        // fall back to the application context when context is null.
        if (e is HttpException) {
            // We had non-2XX http error
            val httpException = e
            val responseCode = httpException.code()
            failure(when {
                responseCode == ApiErrorType.INTERNAL_SERVER_ERROR.code -> ApiErrorType.INTERNAL_SERVER_ERROR.getApiErrorModel(errorContext())
                responseCode == ApiErrorType.BAD_GATEWAY.code -> ApiErrorType.BAD_GATEWAY.getApiErrorModel(errorContext())
                responseCode == ApiErrorType.NOT_FOUND.code -> ApiErrorType.NOT_FOUND.getApiErrorModel(errorContext())
                else -> otherError(httpException)
            })
            return
        }
        // UnknownHostException and ConnectException both map to NETWORK_NOT_CONNECT,
        // SocketTimeoutException maps to CONNECTION_TIMEOUT, and anything else maps to
        // UNEXPECTED_ERROR.
        val errorTypeEnum: ApiErrorType
        errorTypeEnum = if (e is UnknownHostException) {
            ApiErrorType.NETWORK_NOT_CONNECT
        } else {
            if (e is ConnectException) {
                ApiErrorType.NETWORK_NOT_CONNECT
            } else if (e is SocketTimeoutException) {
                ApiErrorType.CONNECTION_TIMEOUT
            } else {
                ApiErrorType.UNEXPECTED_ERROR
            }
        }
        // With a null context, the application context builds the error model.
        failure(errorTypeEnum.getApiErrorModel(errorContext()))
    }

    private fun errorContext(): Context = context ?: App.instance

    /**
     * Parses the error body as ApiError JSON. A missing, empty or unreadable body is mapped to
     * JSON_SYNTAX_ERROR.
     */
    private fun otherError(httpException: HttpException): ApiError {
        return try {
            val gson = Gson()
            // A body that parses to null, such as an empty stream, reaches the elvis branch; a
            // null response throws inside the try and is handled by the catch.
            gson.fromJson(httpException.response()!!.errorBody()?.charStream(), ApiError::class.java)
                ?: ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(errorContext())
        } catch (exception: Exception) {
            ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(errorContext())
        }
    }

    override fun onComplete() {}

    /**
     * 需要登录
     * @param errorCode
     * @return
     */
    open fun isTokenError(errorCode: Int): Boolean {
        // Subclasses can override this check; onNext does not consult it.
        return when (errorCode) {
            1003 -> true
            1004 -> true
            3001 -> true
            3002 -> true
            3003 -> true
            900001 -> true
            else -> false
        }
    }

    /**
     * Receives the payload for accepted codes or the cached payload on replay, and may receive
     * null.
     */
    abstract fun success(data: T?)

    /**
     * The default shows the network toast only when a context exists and the error has a message.
     */
    open fun failure(apiError: ApiError) {
        if (context != null && apiError.errMsg != null) {
            ToastTool.showToastInfo(context, "网络不给力, 请检查网络设置")
        }
    }
}
