/*
 * Registers CompareChartOnNext, built with this subscriber's activity, for values and
 * CompareChartOnError for failures on the helper.
 */
package cn.cyvoza.stockalert.stock_detail

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class CompareChartSubscriber(val activity: DoubleKlineModeActivity) : (SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(it: SubscriberHelper<JsonObject>) {
        it.onNext(CompareChartOnNext(this))
        it.onError(CompareChartOnError)
    }
}
