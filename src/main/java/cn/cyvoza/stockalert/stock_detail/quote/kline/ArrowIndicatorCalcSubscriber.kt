/*
 * Turns each JSON payload of a subscription into indicator data on NewKMALineFragment, chosen by
 * the type given at construction. Type 1 hands the raw text to getArrowMacdData, while 2, 3 and 4
 * fill kdjBean, rsiBean or bollBean and then call updateData with 13, 14 or 15. Null payloads are
 * skipped, and exceptions and stream errors are only printed.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator

import com.framework.binder.JsonBinder
import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class ArrowIndicatorCalcSubscriber(private val fragment: NewKMALineFragment,
                                   private val type: Int):(SubscriberHelper<JsonObject>)->Unit {
    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.onNext {it?.let {

            try {
                val indicator=JsonBinder.fromJson(it.toString(), Indicator::class.java)
                when (type) {
                    1->{
                        fragment.getArrowMacdData(it.toString())
                    }
                    2->{
                        // If parsing yields null, setData is skipped but updateData still runs.
                        indicator?.apply {
                            fragment.kdjBean.setData(indicator.data)
                        }
                        fragment.updateData(13)
                    }
                    3->{
                        indicator?.apply {
                            fragment.rsiBean.setData(indicator.data)
                        }
                        fragment.updateData(14)
                    }
                    4->{ indicator?.apply {
                        fragment.bollBean.setData(indicator.data)
                    }
                        fragment.updateData(15)}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } }
        p1.onError{
            it.printStackTrace()
        }
    }

}
