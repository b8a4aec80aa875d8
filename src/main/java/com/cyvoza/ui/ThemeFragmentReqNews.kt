/*
 * Gives the news request helper an OnNext bound to this wrapper, which fills the news list, and a
 * print-only error handler.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.NewsActionPayload

class ThemeFragmentReqNews(val fragment: ThemeFragment)
    : (SubscriberHelper<NewsActionPayload>) -> Unit {
    override operator fun invoke(subscribe: SubscriberHelper<NewsActionPayload>) {
        subscribe.onNext(ThemeFragmentReqNewsOnNext(this))
        subscribe.onError(ThemeFragmentReqNewsOnError)
    }
}
