/*
 * Registers the prediction request's handlers. The subscriber carries the fragment and the
 * direction the user picked, so the success handler can show that choice once the server accepts
 * it.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import cn.cyvoza.stockalert.bean.UserPredictData
import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

internal class StockGuessSubscriber(val fragment: AIGuessFragment,val direction:Int) : Function1<SubscriberHelper<Payload<UserPredictData>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<UserPredictData>>) {
        with(it) {
            onNext(StockGuessOnNext(this@StockGuessSubscriber))
            onError(StockGuessOnError(this@StockGuessSubscriber))
        }
    }
}
