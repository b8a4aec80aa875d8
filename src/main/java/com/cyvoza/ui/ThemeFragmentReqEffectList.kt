/*
 * Gives the effect-list request helper an OnNext that rebuilds the fragment's stock list and
 * passes the list to doSub, plus a print-only error handler.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.Payload

class ThemeFragmentReqEffectList(val fragment: ThemeFragment)
    : (SubscriberHelper<Payload<List<EffectVal>>>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<Payload<List<EffectVal>>>) {
        subscribe.onNext(ThemeFragmentReqEffectListOnNext(this))
        subscribe.onError(ThemeFragmentReqEffectListOnError)
    }
}
