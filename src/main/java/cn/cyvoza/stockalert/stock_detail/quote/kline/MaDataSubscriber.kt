/*
 * Wires up the indicator request's callbacks: results go to a new MaDataOnNext and failures go to
 * a new MaDataOnError, and both reach the fragment through this subscriber.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class MaDataSubscriber(val fragment: NewKMALineFragment) : Function1<SubscriberHelper<JsonObject>, Unit> {

    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.onNext(MaDataOnNext(this@MaDataSubscriber))
        p1.onError(MaDataOnError(this@MaDataSubscriber))
    }
}
