/*
 * Wires the add-group handlers onto a SubscriberHelper. Both handlers get this subscriber so they
 * can reach the activity's dialogs, group reload and exception handler.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class NewStockGroupSubscriber(val activity: StockActivity) : Function1<SubscriberHelper<Payload<JsonObject>>, Unit> {
    override fun invoke(receiver: SubscriberHelper<Payload<JsonObject>>) {
        receiver.onNext(NewStockGroupOnNext(this))
        receiver.onError(NewStockGroupOnError(this))
    }
}
