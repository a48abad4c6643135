/*
 * Turns each server reply into a call to success or failure, and turns each RxJava error into a
 * failure. onNext reads the reply's code, and onError sorts exceptions into ApiErrorType models.
 * Subclasses supply only the two abstract callbacks. For an error that is not an HTTP error,
 * failure is called only when a context is present.
 */
package com.mitemex.hangzhoubanshi.network

import android.content.Context
import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.tool.views.LoadingDialog
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class AppResponse<T>(val context: Context?) : Observer<BaseResponse<T>> {

    private var showDialog = false
    private var netShowDialog = false

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<T>) {
        // Only the codes in Status count as success. For example, code 0 with null data still
        // calls success(null), while code 401 becomes ApiError(401, "").
        when (t.code) {
            Status.OK, Status.SUCCEED -> success(t.data)
            else -> failure(ApiError(t.code,""))
        }
    }

    override fun onComplete() {
        if(showDialog) LoadingDialog.cancel()
    }

    override fun onError(e: Throwable) {
        // Any error closes the loading dialog, whatever showDialog holds.
        LoadingDialog.cancel()
        // HTTP 500, 502 and 404 map to fixed models. Any other status code tries to read the
        // server's error body.
        val result = if (e is HttpException) {
            when (e.code()) {
                ApiErrorType.INTERNAL_SERVER_ERROR.code -> {
                    ApiErrorType.INTERNAL_SERVER_ERROR.getApiErrorModel(context!!)
                }
                ApiErrorType.BAD_GATEWAY.code -> {
                    ApiErrorType.BAD_GATEWAY.getApiErrorModel(context!!)
                }
                ApiErrorType.NOT_FOUND.code -> {
                    ApiErrorType.NOT_FOUND.getApiErrorModel(context!!)
                }
                else -> {
                    otherError(e)
                }
            }
        } else {
            // Unknown hosts and refused connections both count as not connected. Socket timeouts
            // become CONNECTION_TIMEOUT, and everything else becomes UNEXPECTED_ERROR.
            val apiErrorType = when (e) {
                is UnknownHostException -> {
                    ApiErrorType.NETWORK_NOT_CONNECT
                }
                is ConnectException -> {
                    ApiErrorType.NETWORK_NOT_CONNECT
                }
                is SocketTimeoutException -> {
                    ApiErrorType.CONNECTION_TIMEOUT
                }
                else -> {
                    ApiErrorType.UNEXPECTED_ERROR
                }
            }
            // With a null context, result becomes null and failure is skipped.
            context?.let { apiErrorType.getApiErrorModel(it) }
        }
        result?.let { failure(it) }
    }

    // Parses the server's error body; falls back to a JSON syntax error model
    private fun otherError(e: HttpException):ApiError{
        return try {
            val gson = Gson()
            val responseBody = e.response()!!.errorBody()

            val apiError: ApiError? = gson.fromJson(responseBody?.charStream(), ApiError::class.java)
            // If Gson returns null, failure still receives a model.
            apiError ?: ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(context!!)

        } catch (exception: Exception) {
            // A missing, empty or unreadable error body falls back to the JSON syntax error model.
            ApiErrorType.JSON_SYNTAX_ERROR.getApiErrorModel(context!!)
        }
    }

    /**
     * data may be null even when the reply succeeds.
     */
    abstract fun success(data: T?)

    abstract fun failure(apiError: ApiError)

    /**
     * These values are compared against BaseResponse.code in onNext.
     */
    private object Status {
        val OK = 200
        val SUCCEED = 0
    }
}
