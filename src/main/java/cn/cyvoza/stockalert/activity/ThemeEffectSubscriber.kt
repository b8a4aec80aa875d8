/*
 * Registers a ThemeEffectNextHandler built with this subscriber, which lets it reach the
 * activity's mEffect and chart, for results, and the shared ThemeEffectErrorHandler object for
 * errors.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.bean.ThemeEffectBean
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class ThemeEffectSubscriber(val activity: ThemeDetailActivity) : (SubscriberHelper<Payload<ThemeEffectBean>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<ThemeEffectBean>>) {
            helper.onNext(ThemeEffectNextHandler(this))
            helper.onError(ThemeEffectErrorHandler)
    }

}
