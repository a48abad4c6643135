/*
 * Subscribes typed handlers through the shared RxBus with an error-logging consumer and stores
 * each disposable keyed by this instance. Unsubscribing goes back through RxBus, either by event
 * class or by this instance.
 */
package com.mitemex.hangzhoubanshi.other.rxbus

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

class RxBusUtils {
    private var rxBus : RxBus ?= RxBus.intanceBus

    fun <T> registerRxBus(eventType : Class<T>, action : Consumer<T>){
        val disposable = rxBus!!.doSubscribe(eventType, action, Consumer {
            Log.e("NewsMainPresenter",it.toString())
        })
        rxBus!!.addSubscription(this, disposable)
    }

    fun <T> unregisterRxBus(eventType : Class<T>){
        rxBus!!.unSubscribe(eventType)
    }

    fun unregisterRxBus(){
        rxBus!!.unSubscribe(this)
    }
}
