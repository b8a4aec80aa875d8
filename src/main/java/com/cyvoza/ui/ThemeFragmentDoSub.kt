/*
 * Hands the StkData subscription helper an OnNext handler bound to this fragment wrapper and the
 * shared print-only error handler.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.StkData

class ThemeFragmentDoSub(val fragment: ThemeFragment) : (SubscriberHelper<StkData>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<StkData>) {
        subscribe.onNext(ThemeFragmentDoSubOnNext(this))
        subscribe.onError(ThemeFragmentDoSubOnError)
    }
}
