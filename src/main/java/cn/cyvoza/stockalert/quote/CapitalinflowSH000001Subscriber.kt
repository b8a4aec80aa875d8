/*
 * Registers the SH000001 success and error callbacks on a request helper. It carries the fragment
 * and two large-order amounts for the success handler to add onto.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean

import com.framework.binder.SubscriberHelper

class CapitalinflowSH000001Subscriber(val fragment: AllMarketPlateFragment, val daDanLiuRuJinE: String, val daDanLiuChuJinE: String) : (SubscriberHelper<DzhInOutZiJiBean>) -> Unit {
    override fun invoke(it: SubscriberHelper<DzhInOutZiJiBean>) {
        it.onNext(CapitalinflowSH000001OnNext(this))
        it.onError(CapitalinflowSH000001OnError)
    }
}
