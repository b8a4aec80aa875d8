/*
 * Configures a SubscriberHelper for a rank request by giving its onNext a handler built from this
 * instance, which holds the fragment, and its onError a shared error object.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

class ThemeFragmentReqRank(val fragment: ThemeFragment) : (SubscriberHelper<Payload<Map<String, Int>>>) -> Unit {

    override fun invoke(subscribe: SubscriberHelper<Payload<Map<String, Int>>>) {
        with(subscribe) {
            onNext(ThemeFragmentReqRankOnNext(this@ThemeFragmentReqRank))
            onError(ThemeFragmentReqRankOnError)
        }
    }
}
