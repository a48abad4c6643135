package com.mitemex.hangzhoubanshi.other.rxbus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * App-wide event bus. Events posted from any thread reach the subscribers of their type on the
 * main thread. Subscriptions are kept under their event type (doSubscribe) and under the owner
 * given to addSubscription, so unSubscribe(type) or unSubscribe(owner) disposes them.
 */
class RxBus private constructor() {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> doSubscribe(eventType: Class<T>, next: Consumer<T>, error: Consumer<Throwable>): Disposable {
        val disposable = bus.ofType(eventType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(next, error)
        addSubscription(eventType, disposable)
        return disposable
    }

    @Synchronized
    fun addSubscription(owner: Any, disposable: Disposable) {
        subscriptions.getOrPut(owner) { CompositeDisposable() }.add(disposable)
    }

    @Synchronized
    fun unSubscribe(owner: Any) {
        subscriptions.remove(owner)?.dispose()
    }

    companion object {
        private val instance = RxBus()

        fun getIntanceBus(): RxBus = instance

        /** The same bus as getIntanceBus(), in property form. */
        @get:JvmName("intanceBusProperty")
        val intanceBus: RxBus
            get() = instance
    }
}
