/*
 * Registers the plate-list success and error callbacks on a request helper, keeping the fragment
 * whose lists and adapter the success handler refills.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.NewEffectBean
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class PlantRequestSubscriber(val fragment: AllMarketPlateFragment) : (SubscriberHelper<Payload<MutableList<NewEffectBean>>>) -> Unit {
    override fun invoke(it: SubscriberHelper<Payload<MutableList<NewEffectBean>>>) {
        it.onNext(PlantRequestOnNext(this))
        it.onError(PlantRequestOnError)
    }
}
