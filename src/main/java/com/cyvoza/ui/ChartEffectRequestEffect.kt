/*
 * Handles the effect request stream for a ChartEffectFragment: a successful response's payload is
 * copied into mEffect, the first chart is redrawn and the indicator refreshed; errors are only
 * printed.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Effect

class ChartEffectRequestEffect(private val fragment: ChartEffectFragment) : (SubscriberHelper<Effect>) -> Unit {
    override fun invoke(it: SubscriberHelper<Effect>) {
        it.onNext { response ->
            if (response.isOk()) {
                fragment.mEffect.payload = response.payload
                fragment.updateChart1(fragment.mEffect)
                fragment.updateIndicator()
            }
        }
        it.onError { e -> e.printStackTrace() }
    }
}
