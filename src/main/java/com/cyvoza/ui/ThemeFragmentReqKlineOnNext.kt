/*
 * Saves each KLineBean as the fragment's kDayBean, then passes it to updataLineChart2 and
 * refreshes the indicator.
 */
package com.cyvoza.ui

import com.cyvoza.bean.KLineBean

class ThemeFragmentReqKlineOnNext(private val owner: ThemeFragmentReqKline)
    : (KLineBean) -> Unit {
    override operator fun invoke(it: KLineBean) {
        owner.fragment.kDayBean = it
        owner.fragment.updataLineChart2(it)
        owner.fragment.updateIndicator()
    }
}
