/*
 * Gives the BlockStatBean request helper an OnNext bound to this wrapper and an error handler that
 * only prints the stack trace.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.BlockStatBean

class ThemeFragmentReqBlock(val fragment: ThemeFragment)
    : (SubscriberHelper<BlockStatBean>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<BlockStatBean>) {
        subscribe.onNext(ThemeFragmentReqBlockOnNext(this))
        subscribe.onError(ThemeFragmentReqBlockOnError)
    }
}
