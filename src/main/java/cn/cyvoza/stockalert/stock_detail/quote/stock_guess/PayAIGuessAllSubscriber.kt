/*
 * Registers the pay request's success and error handlers. Both are given this subscriber so they
 * can reach the fragment that made the request.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

internal class PayAIGuessAllSubscriber(val fragment: AIGuessFragment) : Function1<SubscriberHelper<Payload<String>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        with(it) {
            onNext(PayAIGuessAllOnNext(this@PayAIGuessAllSubscriber))
            onError(PayAIGuessAllOnError(this@PayAIGuessAllSubscriber))
        }
    }
}
