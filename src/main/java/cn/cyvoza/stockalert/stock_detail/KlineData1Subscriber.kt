/*
 * Registers KlineData1OnNext, which writes into this subscriber's activity's kLineBean1, for
 * values and KlineData1OnError for failures.
 */
package cn.cyvoza.stockalert.stock_detail

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class KlineData1Subscriber(val activity: DoubleKlineModeActivity) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(it: SubscriberHelper<JsonObject>) {
        it.onNext(KlineData1OnNext(this))
        it.onError(KlineData1OnError)
    }
}
