/*
 * Writes the zhang, die and ping counts of a successful payload into tvZhang, tvDie and tvPing;
 * any exception thrown while reading the map or setting the text is logged under
 * ThemeFragment.TAG.
 */
package com.cyvoza.ui

import com.cyvoza.bean.Payload
import com.cyvoza.util.Trace

/**
 * 主题涨/跌/平数量
 **/
class ThemeFragmentReqRankOnNext(private val owner: ThemeFragmentReqRank) : (Payload<Map<String, Int>>) -> Unit {
    override operator fun invoke(result: Payload<Map<String, Int>>) {
        if (result.isOk()) {
            val payload = result.payload
            try {
                // A missing key gives null, and the string concatenation below then shows the text
                // "null".
                val zhang: Int? = payload["zhang"]
                val die: Int? = payload["die"]
                val ping: Int? = payload["ping"]
                owner.fragment.tvZhang?.setText("" + zhang)
                owner.fragment.tvDie?.setText("" + die)
                owner.fragment.tvPing?.setText("" + ping)
            } catch (e: Exception) {
                Trace.e(ThemeFragment.TAG, "", e)
            }
        }
    }
}
