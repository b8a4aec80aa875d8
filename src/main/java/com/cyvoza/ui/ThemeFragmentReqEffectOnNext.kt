/*
 * Copies items from a successful theme-effect payload into mEffect, then redraws chart one and the
 * indicator; null responses, a failed status or a null payload change nothing.
 */
package com.cyvoza.ui

import com.cyvoza.bean.Payload
import com.cyvoza.bean.ThemeEffectBean

class ThemeFragmentReqEffectOnNext(private val owner: ThemeFragmentReqEffect)
    : (Payload<ThemeEffectBean>?) -> Unit {
    override operator fun invoke(response: Payload<ThemeEffectBean>?) {
        if (response != null && response.isOk()) {
            response.payload?.let {
                owner.fragment.mEffect.payload = it.items
                owner.fragment.updateChart1(owner.fragment.mEffect)
                owner.fragment.updateIndicator()
            }
        }
    }
}
