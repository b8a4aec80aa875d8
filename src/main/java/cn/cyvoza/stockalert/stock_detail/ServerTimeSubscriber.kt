/*
 * Registers ServerTimeOnNext, which writes time data into the activity, and the logging
 * ServerTimeOnError on a SubscriberHelper for server-time payloads.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class ServerTimeSubscriber(val activity: StockActivity) : Function1<SubscriberHelper<Payload<TimesBean>>, Unit> {
    override fun invoke(receiver: SubscriberHelper<Payload<TimesBean>>) {
        receiver.onNext(ServerTimeOnNext(this))
        receiver.onError(ServerTimeOnError)
    }
}
