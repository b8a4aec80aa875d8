/*
 * Registers KlineData2OnNext, which writes into this subscriber's activity's kLineBean2, for
 * values and KlineData2OnError for failures.
 */
package cn.cyvoza.stockalert.stock_detail

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class KlineData2Subscriber(val activity: DoubleKlineModeActivity) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(it: SubscriberHelper<JsonObject>) {
        it.onNext(KlineData2OnNext(this))
        it.onError(KlineData2OnError)
    }
}
