/*
 * Gives the K-line request helper an OnNext bound to this wrapper and an error handler that only
 * prints.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.KLineBean

class ThemeFragmentReqKline(val fragment: ThemeFragment)
    : (SubscriberHelper<KLineBean>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<KLineBean>) {
        subscribe.onNext(ThemeFragmentReqKlineOnNext(this))
        subscribe.onError(ThemeFragmentReqKlineOnError)
    }
}
