package com.framework.binder

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Collects the handlers of one request (onNext, onError, onComplete, onFail) and subscribes them:
 * the request runs on the io scheduler, the handlers on the main thread. An error without an
 * onError or onFail handler is only printed.
 */
class SubscriberHelper<T> {
    private var next: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null
    private var complete: (() -> Unit)? = null
    private var fail: ((Throwable?) -> Unit)? = null

    fun onNext(handler: (T) -> Unit) {
        next = handler
    }

    fun onError(handler: (Throwable) -> Unit) {
        error = handler
    }

    fun onComplete(handler: () -> Unit) {
        complete = handler
    }

    /** Same as onNext. */
    fun onSuccess(handler: (T) -> Unit) = onNext(handler)

    /** A failure handler beside onError's, with the error itself. */
    fun onFail(handler: (Throwable?) -> Unit) {
        fail = handler
    }

    /**
     * A failure handler with the HTTP status (-1 when the error has none) and the error's message.
     * Declared as a member extension so that onFail { } without parameters picks the one above.
     */
    fun SubscriberHelper<T>.onFail(handler: (Int, String?) -> Unit) {
        fail = { e -> handler((e as? HttpException)?.code() ?: -1, e?.message) }
    }

    fun subscribe(observable: Observable<T>, lifecycle: ObservableTransformer<T, T>?,
                  scheduler: io.reactivex.Scheduler = Schedulers.io()): Disposable {
        var o = observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
        if (lifecycle != null) o = o.compose(lifecycle)
        return o.subscribe({ next?.invoke(it) },
                { e ->
                    error?.invoke(e)
                    fail?.invoke(e)
                    if (error == null && fail == null) e.printStackTrace()
                },
                { complete?.invoke() })
    }
}
