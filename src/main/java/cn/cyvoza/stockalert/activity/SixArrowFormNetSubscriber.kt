/*
 * Wires the refresh request's callbacks by registering the next, error and complete handlers on
 * the given subscriber helper. All three share the same activity, whose adapter, empty-data image
 * and refresh layout they update.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class SixArrowFormNetSubscriber(private val activity: SixArrowActivity): (SubscriberHelper<Payload<List<SixDimenBean>>>) -> Unit {
    override fun invoke(binder: SubscriberHelper<Payload<List<SixDimenBean>>>) {
        binder.onNext(SixArrowFormNetNextHandler(activity))
        binder.onError(SixArrowFormNetErrorHandler(activity))
        binder.onComplete(SixArrowFormNetCompleteHandler(activity))
    }
}
