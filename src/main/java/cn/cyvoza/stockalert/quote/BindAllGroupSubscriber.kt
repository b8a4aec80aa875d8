/*
 * Registers the callbacks for binding all groups on a subscription helper: the shared
 * BindAllGroupSuccess object handles each payload, and a BindAllGroupError holding this subscriber
 * reaches the fragment through it on failure.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class BindAllGroupSubscriber(val fragment: UserStockGroupFragment): (SubscriberHelper<Payload<Any>>) -> Unit {
    override fun invoke(subscribeHelper: SubscriberHelper<Payload<Any>>) {
        subscribeHelper.onNext(BindAllGroupSuccess)
        subscribeHelper.onError(BindAllGroupError(this))
    }
}
