/*
 * Wires the initial data request's callbacks. It registers the next, error and complete handlers
 * on the subscriber helper. All three act on the same activity's adapter, empty-data image and
 * loading view.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class SixArrowGetDataSubscriber(private val activity: SixArrowActivity): (SubscriberHelper<Payload<List<SixDimenBean>>>) -> Unit {
    override fun invoke(binder: SubscriberHelper<Payload<List<SixDimenBean>>>) {
        binder.onNext(SixArrowGetDataNextHandler(activity))
        binder.onError(SixArrowGetDataErrorHandler(activity))
        binder.onComplete(SixArrowGetDataCompleteHandler(activity))
    }
}
