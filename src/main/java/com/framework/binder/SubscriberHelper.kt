package com.framework.binder

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Collects the handlers of one request (onNext, onError, onComplete) and subscribes them: the
 * request runs on the io scheduler, the handlers on the main thread. An error without an onError
 * handler is only printed.
 */
class SubscriberHelper<T> {
    private var next: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null
    private var complete: (() -> Unit)? = null

    fun onNext(handler: (T) -> Unit) {
        next = handler
    }

    fun onError(handler: (Throwable) -> Unit) {
        error = handler
    }

    fun onComplete(handler: () -> Unit) {
        complete = handler
    }

    fun subscribe(observable: Observable<T>, lifecycle: ObservableTransformer<T, T>?,
                  scheduler: io.reactivex.Scheduler = Schedulers.io()): Disposable {
        var o = observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
        if (lifecycle != null) o = o.compose(lifecycle)
        return o.subscribe({ next?.invoke(it) },
                { e -> error?.invoke(e) ?: e.printStackTrace() },
                { complete?.invoke() })
    }
}
