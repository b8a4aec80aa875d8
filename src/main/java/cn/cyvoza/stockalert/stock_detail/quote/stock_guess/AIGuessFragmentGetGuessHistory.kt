/*
 * Attaches callbacks to the SubscriberHelper of the history request and enables or disables
 * AIGuessFragment's history view. History is enabled and filled only when the response is ok, the
 * payload has ai_exist equal to 1, and its data holds all three weeks. Any missing piece, or an
 * error, disables the view.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import cn.cyvoza.stockalert.bean.AIGuessHistory

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

/**
 * Subscriber for the AI guess history; the history is shown only when all three past weeks are present.
 */
internal class AIGuessFragmentGetGuessHistory(private val f: AIGuessFragment) : Function1<SubscriberHelper<Payload<AIGuessHistory>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<AIGuessHistory>>) {
        it.onNext {
            if (it.isOk) {
                // Keeping payload and data in local vals lets the null checks carry over to the
                // later uses without needing !!.
                val payload = it.payload
                if (payload != null) {
                    if (payload.ai_exist == 1) {
                        val data = payload.data
                        if (data != null) {
                            // All three weeks must be non-null. For example, if only
                            // last_last_last_monday is null, the whole history is disabled rather
                            // than shown in part.
                            if (data.last_monday != null && data.last_last_monday != null && data.last_last_last_monday != null) {
                                f.enableAiHis(true)
                                f.setAiHisData(data.last_monday, data.last_last_monday, data.last_last_last_monday)
                            } else {
                                f.enableAiHis(false)
                            }
                        } else {
                            f.enableAiHis(false)
                        }
                    } else {
                        f.enableAiHis(false)
                    }
                } else {
                    f.enableAiHis(false)
                }
            } else {
                f.enableAiHis(false)
            }
        }
        it.onError {
            it.printStackTrace()
            // This subscriber disables the view before calling the optional exception handler, the
            // reverse of the order in the limit subscriber.
            f.enableAiHis(false)
            f.handlerException?.handlerException(it)
        }
    }
}
