package com.mitemex.hangzhoubanshi.network

import android.content.Context
import android.util.Log
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Observer for calls whose answer is the data itself (no ResponseWrapper): subclasses take it in
 * onNext. Errors reach failure as an ApiError; with a null context they are only logged.
 */
abstract class ApiNextResponse<T>(val context: Context?) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        Log.w("网络访问", "请求错误" + e.message, e)
        context?.let { failure(ApiErrorType.toApiError(e, it)) }
    }

    override fun onComplete() {
    }

    abstract fun failure(apiError: ApiError)
}
