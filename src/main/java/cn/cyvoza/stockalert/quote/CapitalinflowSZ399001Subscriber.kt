/*
 * Registers the SZ399001 success and error callbacks on a request helper, keeping the fragment for
 * the success handler.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean

import com.framework.binder.SubscriberHelper

class CapitalinflowSZ399001Subscriber(val fragment: AllMarketPlateFragment) : (SubscriberHelper<DzhInOutZiJiBean>) -> Unit {
    override fun invoke(it: SubscriberHelper<DzhInOutZiJiBean>) {
        it.onNext(CapitalinflowSZ399001OnNext(this))
        it.onError(CapitalinflowSZ399001OnError)
    }

}
