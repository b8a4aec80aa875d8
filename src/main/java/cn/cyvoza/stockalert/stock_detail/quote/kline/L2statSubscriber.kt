package cn.cyvoza.stockalert.stock_detail.quote.kline

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

/**
 * Holds the fragment and type so the next handler, given this subscriber, can reach both.
 */
internal class L2statSubscriber(val fragment: NewKMALineFragment, val type: Int) : Function1<SubscriberHelper<JsonObject>, Unit> {

    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.run {
            // Each request gets a fresh next handler for this fragment and type.
            onNext(L2statDataCallback(fragment, type))
            onError(L2statDataErrorHandler)
        }
    }
}
