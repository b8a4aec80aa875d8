/*
 * Attaches success and error callbacks to the SubscriberHelper of the AI guess limit request and
 * uses the result to show or hide AIGuessFragment's AI guess section. The section is shown only
 * when the response is ok, has a payload and ai_exist equals 1. Every other outcome, errors
 * included, hides it.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import cn.cyvoza.stockalert.bean.AIGuessLimit

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

/**
 * Subscriber for the AI guess limit request; hides the AI guess section on any failure.
 */
internal class AIGuessFragmentGetAiGuessLimit(private val f: AIGuessFragment) : Function1<SubscriberHelper<Payload<AIGuessLimit>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<AIGuessLimit>>) {
        it.onNext {
            if (it.isOk) {
                if (it.payload != null) {
                    if (it.payload!!.ai_exist == 1) {
                        f.showAiGuess(true)
                        f.setLimitStatus(it.payload!!)
                    } else {
                        f.showAiGuess(false)
                    }
                    // setGuessStatus runs for any non-null payload, even when ai_exist is not 1.
                    // setLimitStatus runs only when ai_exist is 1.
                    f.setGuessStatus(it.payload!!)
                } else {
                    f.showAiGuess(false)
                }
            } else {
                f.showAiGuess(false)
            }
        }
        it.onError {
            it.printStackTrace()
            // The exception goes to the fragment's handler only if one is set. The section is
            // hidden either way.
            f.handlerException?.handlerException(it)
            f.showAiGuess(false)
        }
    }
}
