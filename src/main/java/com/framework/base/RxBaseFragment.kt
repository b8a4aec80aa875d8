package com.framework.base

import android.view.View
import com.framework.binder.SubscriberHelper
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The execute helpers of BaseFragment, in Kotlin so that callers can set the handlers in a block
 * (execute(o) { onNext { ... } }); a block that takes the value itself (execute(o) { v -> ... })
 * gets the companion's form. Requests end with the fragment's lifecycle.
 */
abstract class RxBaseFragment : RxFragment() {

    /** The fragment's view; throws when it has none (before onCreateView or after onDestroyView). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /** A short toast with msg, while the fragment has an activity. */
    fun Toast(msg: String) {
        activity?.let { android.widget.Toast.makeText(it, msg, android.widget.Toast.LENGTH_SHORT).show() }
    }

    fun <T> execute(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle())

    fun <T> executeThread(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle(), Schedulers.newThread())

    /** execute in the request's own form: request.execute { onNext { ... } }. */
    @JvmName("executeOn")
    fun <T> Observable<T>.execute(init: SubscriberHelper<T>.() -> Unit): Disposable =
            execute(this, init)

    /** A short toast with msg, while the fragment has an activity. */
    fun showToast(msg: CharSequence?) {
        if (msg != null) activity?.let { android.widget.Toast.makeText(it, msg, android.widget.Toast.LENGTH_SHORT).show() }
    }

    companion object {
        fun <T> RxBaseFragment.execute(observable: Observable<T>, handler: (T) -> Unit): Disposable =
                execute(observable) { onNext(handler) }

        fun <T> RxBaseFragment.executeThread(observable: Observable<T>, handler: (T) -> Unit): Disposable =
                executeThread(observable) { onNext(handler) }
    }
}
