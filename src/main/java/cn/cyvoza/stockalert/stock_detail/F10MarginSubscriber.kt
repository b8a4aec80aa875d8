/*
 * Registers the margin response handlers on a SubscriberHelper. F10MarginOnNext gets this
 * subscriber so it can reach the activity, and the shared F10MarginOnError object handles errors.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin

import com.framework.binder.SubscriberHelper

// 代表融资融券
class F10MarginSubscriber(val activity: StockActivity) : Function1<SubscriberHelper<F10Margin>, Unit> {
    override fun invoke(receiver: SubscriberHelper<F10Margin>) {
        receiver.onNext(F10MarginOnNext(this))
        receiver.onError(F10MarginOnError)
    }
}
