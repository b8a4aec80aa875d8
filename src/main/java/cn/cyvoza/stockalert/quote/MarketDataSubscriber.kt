/*
 * Registers the market-data success and error callbacks on a request helper, keeping the fragment
 * for the success handler.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class MarketDataSubscriber(val fragment: AllMarketPlateFragment) : (SubscriberHelper<Payload<JsonObject>>) -> Unit {
    override fun invoke(it: SubscriberHelper<Payload<JsonObject>>) {
        it.onNext(MarketDataOnNext(this))
        it.onError(MarketDataOnError)
    }
}
