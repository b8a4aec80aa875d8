/*
 * Gives the theme-effect request helper an OnNext bound to this wrapper, which feeds the
 * fragment's first chart, and a print-only error handler.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload
import com.cyvoza.bean.ThemeEffectBean

class ThemeFragmentReqEffect(val fragment: ThemeFragment)
    : (SubscriberHelper<Payload<ThemeEffectBean>>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<Payload<ThemeEffectBean>>) {
        subscribe.onNext(ThemeFragmentReqEffectOnNext(this))
        subscribe.onError(ThemeFragmentReqEffectOnError)
    }
}
