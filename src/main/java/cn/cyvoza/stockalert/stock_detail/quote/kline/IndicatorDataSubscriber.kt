/*
 * Routes each JSON payload of an indicator subscription to NewKMALineFragment by the position
 * given at construction. Position 2 parses MACD from the raw text into macdBean, while positions 3
 * to 7 deserialize an Indicator and copy its data into kdjBean, rsiBean, bollBean, biasBean or
 * cciBean. Each branch then calls updateData with position plus 3, from 5 to 10, so a position
 * outside 2..7 changes nothing. Null payloads are skipped and exceptions are only printed.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator

import com.framework.binder.JsonBinder
import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class IndicatorDataSubscriber(private val fragment:NewKMALineFragment,
                              private val position:Int):(SubscriberHelper<JsonObject>)->Unit{
    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.onNext {it?.let {

            try {
                val indicator=JsonBinder.fromJson(it.toString(), Indicator::class.java)
                // These updateData codes differ from the 13 to 15 that
                // ArrowIndicatorCalcSubscriber uses for the same KDJ, RSI and BOLL beans.
                when (position) {
                    2 -> {
                        fragment. macdBean.parseMacd(it.toString())

                        fragment. updateData(5)
                    }
                    3 -> {
                       indicator?.apply {
                           fragment.kdjBean.setData(indicator.data)
                        }
                        fragment. updateData(6)
                    }
                    4 -> {
                        indicator?.apply {
                            fragment.rsiBean.setData(indicator.data)
                        }
                        fragment.updateData(7)
                    }
                    5->{
                        indicator?.apply {
                            fragment.bollBean.setData(indicator.data)
                        }
                        fragment.updateData(8)
                    }
                    6->{
                        indicator?.apply {
                            fragment.biasBean.setData(indicator.data)
                        }
                        fragment.updateData(9)
                    }
                    7->{
                        indicator?.apply {
                            fragment.cciBean.setData(indicator.data)
                        }
                        fragment.updateData(10)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } }
        // A stream error is printed only, so every bean keeps whatever data it held before.
        p1.onError{
            it.printStackTrace()
        }
    }
}
