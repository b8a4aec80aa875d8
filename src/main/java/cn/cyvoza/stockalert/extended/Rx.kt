package cn.cyvoza.stockalert.extended

import com.framework.binder.SubscriberHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Runs the request with the handlers that init sets on a SubscriberHelper. It ends with the
 * activity, or else the fragment, when one is given.
 */
fun <T> execute(observable: Observable<T>, activity: RxAppCompatActivity?, fragment: RxFragment?,
                init: SubscriberHelper<T>.() -> Unit): Disposable {
    val helper = SubscriberHelper<T>()
    helper.init()
    val lifecycle = activity?.bindToLifecycle<T>() ?: fragment?.bindToLifecycle<T>()
    return helper.subscribe(observable, lifecycle)
}

fun <T> execute(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
        execute(observable, null, null, init)

@JvmName("executeOn")
fun <T> Observable<T>.execute(activity: RxAppCompatActivity?, fragment: RxFragment?,
                              init: SubscriberHelper<T>.() -> Unit): Disposable =
        execute(this, activity, fragment, init)

@JvmName("executeOn")
fun <T> Observable<T>.execute(init: SubscriberHelper<T>.() -> Unit): Disposable =
        execute(this, null, null, init)
