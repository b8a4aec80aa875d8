/*
 * Carries the fragment and the chosen group name to the success and error callbacks it registers;
 * both callbacks read these values back through this subscriber.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class BindStockGroupSubscriber(val fragment: UserStockGroupFragment, val groupName: String): (SubscriberHelper<Payload<Any>>) -> Unit {
    override fun invoke(subscribeHelper: SubscriberHelper<Payload<Any>>) {
        subscribeHelper.onNext(BindStockGroupSuccess(this))
        subscribeHelper.onError(BindStockGroupError(this))
    }
}
