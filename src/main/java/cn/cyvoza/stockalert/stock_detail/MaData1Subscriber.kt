/*
 * Registers MaData1OnNext for values and MaData1OnError for failures. Both handlers reach
 * getKlineData1 through this subscriber's activity.
 */
package cn.cyvoza.stockalert.stock_detail

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class MaData1Subscriber(val activity: DoubleKlineModeActivity) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(it: SubscriberHelper<JsonObject>) {
        it.onNext(MaData1OnNext(this))
        it.onError(MaData1OnError(this))
    }
}
