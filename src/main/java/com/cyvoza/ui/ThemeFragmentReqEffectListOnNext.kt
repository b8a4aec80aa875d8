/*
 * Rebuilds the stock list from an effect list: each eCode is added to the adapter's dataList and
 * mapped to its effect in effectMap, then the whole list is passed to the fragment's doSub.
 */
package com.cyvoza.ui

import android.view.View
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.Payload

class ThemeFragmentReqEffectListOnNext(private val owner: ThemeFragmentReqEffectList)
    : (Payload<List<EffectVal>>) -> Unit {
    override operator fun invoke(t: Payload<List<EffectVal>>) {
        // The list is cleared before the status check, so a failed response or a null payload
        // leaves it empty and hides tvMore.
        owner.fragment.stockAdapter.dataList.clear()
        if (t.isOk()) {
            val data = t.payload
            if (data != null) {
                val sb = StringBuffer()
                data.forEach {
                    sb.append(it.eCode + ",")
                    owner.fragment.effectMap.put(it.eCode, it.effect)
                    owner.fragment.stockAdapter.dataList.add(it.eCode)
                }

                /**
                 * 订阅id
                 */
                owner.fragment.doSub(data)
            }
        }
        owner.fragment.stockAdapter.notifyDataSetChanged()
        owner.fragment.tvMore?.visibility = if (owner.fragment.stockAdapter.count > 0) View.VISIBLE else View.GONE
    }
}
