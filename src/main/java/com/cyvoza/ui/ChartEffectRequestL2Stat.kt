/*
 * Handles L2 statistics: each result replaces the fragment's l2StatBean, the second chart is
 * redrawn from that field, then the indicator is refreshed; errors are only printed.
 */
package com.cyvoza.ui

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.L2StatBean

class ChartEffectRequestL2Stat(private val fragment: ChartEffectFragment) : (SubscriberHelper<L2StatBean>) -> Unit {
    override fun invoke(it: SubscriberHelper<L2StatBean>) {
        it.onNext { result ->
            fragment.l2StatBean = result
            fragment.updatalineChart2(fragment.l2StatBean)
            fragment.updateIndicator()
        }
        it.onError { e -> e.printStackTrace() }
    }
}
