/*
 * Attaches StkDataDetailOnNext, bound to this subscriber's activity, and the shared logging
 * StkDataDetailOnError to a SubscriberHelper for stock-detail responses.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.framework.binder.SubscriberHelper

class StkDataDetailSubscriber(val activity: StockActivity) : Function1<SubscriberHelper<StkDataDetail>, Unit> {
    override fun invoke(receiver: SubscriberHelper<StkDataDetail>) {
        receiver.onNext(StkDataDetailOnNext(this))
        receiver.onError(StkDataDetailOnError)
    }
}
