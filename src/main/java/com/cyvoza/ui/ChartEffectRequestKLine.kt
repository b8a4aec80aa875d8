/*
 * Handles K-line results: each result is stored in the fragment's kDayBean, drawn by
 * updatalineChart3, then the indicator is refreshed; errors are only printed.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.KLineBean

class ChartEffectRequestKLine(private val fragment: ChartEffectFragment) : (SubscriberHelper<KLineBean>) -> Unit {
    override fun invoke(it: SubscriberHelper<KLineBean>) {
        it.onNext { result ->
            fragment.kDayBean = result
            fragment.updatalineChart3(result)
            fragment.updateIndicator()
        }
        it.onError { e -> e.printStackTrace() }
    }
}
