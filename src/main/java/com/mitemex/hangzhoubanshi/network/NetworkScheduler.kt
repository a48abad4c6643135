/*
 * Shared RxJava threading: upstream work runs on the IO scheduler, and results arrive on the
 * Android main thread.
 */
package com.mitemex.hangzhoubanshi.network

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

object NetworkScheduler {

    /**
     * Use it with compose() on a request before subscribing an AppResponse.
     */
    fun <T> compose(): ObservableTransformer<T, T> =
            ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }
}
