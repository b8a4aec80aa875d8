package com.framework.base

import com.framework.binder.SubscriberHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The execute helpers of BaseActivity, in Kotlin so that callers can set the handlers in a block
 * (execute(o) { onNext { ... } }), as RxBaseFragment does for BaseFragment. Requests end with the
 * activity's lifecycle.
 */
abstract class RxBaseActivity : RxAppCompatActivity() {

    /** Runs the request on the io scheduler with the handlers that init sets. */
    fun <T> execute(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle())

    /** As execute, with the request on a new thread. */
    fun <T> executeThread(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle(), Schedulers.newThread())

    /** execute in the request's own form: request.execute { onNext { ... } }. */
    @JvmName("executeOn")
    fun <T> Observable<T>.execute(init: SubscriberHelper<T>.() -> Unit): Disposable =
            execute(this, init)
}
