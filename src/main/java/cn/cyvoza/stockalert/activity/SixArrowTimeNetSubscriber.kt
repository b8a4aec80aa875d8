/*
 * Wires the timed request's callbacks. It registers the next, error and complete handlers on the
 * subscriber helper. Completion then reuses the list set by the next handler.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class SixArrowTimeNetSubscriber(private val activity:SixArrowActivity): (SubscriberHelper<Payload<List<SixDimenBean>>>) -> Unit {

    override fun invoke(binder: SubscriberHelper<Payload<List<SixDimenBean>>>) {
        binder.onNext(SixArrowTimeNetNextHandler(activity))
        binder.onError(SixArrowTimeNetErrorHandler(activity))
        binder.onComplete(SixArrowTimeNetCompleteHandler(activity))
    }
}
