/*
 * Registers Kline2OnNext, which writes to this subscriber's activity, for values and Kline2OnError
 * for failures on the helper.
 */
package cn.cyvoza.stockalert.stock_detail

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class Kline2Subscriber(val activity: DoubleKlineModeActivity) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(it: SubscriberHelper<JsonObject>) {
        it.onNext(Kline2OnNext(this))
        it.onError(Kline2OnError)
    }
}
