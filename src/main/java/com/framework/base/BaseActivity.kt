package com.framework.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.framework.binder.SubscriberHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Base of the app's screens: counted by ActivityManager while alive, with a toast, a progress
 * dialog, screen sizes and the execute helpers bound to its lifecycle.
 */
open class BaseActivity : RxAppCompatActivity() {

    private var progress: ProgressDialog? = null

    /** Runs the request on the io scheduler with the handlers that init sets. */
    fun <T> execute(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle())

    /** As execute, with the request on a new thread. */
    fun <T> executeThread(observable: Observable<T>, init: SubscriberHelper<T>.() -> Unit): Disposable =
            SubscriberHelper<T>().apply(init).subscribe(observable, bindToLifecycle(), Schedulers.newThread())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.getInstance().add(this)
    }

    override fun onDestroy() {
        hideProgress()
        ActivityManager.getInstance().remove(this)
        super.onDestroy()
    }

    open fun getContext(): Context = this

    /** Leaves the app: finishes every screen, this one included. */
    fun exit() {
        ActivityManager.getInstance().finishAll()
    }

    open fun showToast(msg: CharSequence?) {
        if (msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    open fun showProgress(msg: CharSequence?) {
        if (progress == null) {
            progress = ProgressDialog(this)
            progress!!.setCancelable(false)
        }
        progress!!.setMessage(msg)
        if (!isFinishing) progress!!.show()
    }

    open fun hideProgress() {
        progress?.dismiss()
    }

    fun getScreenHeight(): Int = resources.displayMetrics.heightPixels

    fun getStatusBarSize(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
