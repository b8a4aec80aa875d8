/*
 * Parses each K-line payload into both kLineBean and nineKLineBean, copies its bars into
 * fragment.list and trims kLineBean to the newest bars before asking the fragment to refresh with
 * code 3.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.webservice.dzh_modle.KLine

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class KlineDataSubscriber(private val fragment: NewKMALineFragment):(SubscriberHelper<JsonObject>)->Unit{
    override fun invoke(p1: SubscriberHelper<JsonObject>) {
        p1.onNext {it?.let {

            try {
                fragment.kLineBean.parseKLine(it.toString())

                fragment.nineKLineBean.parseKLine(it.toString())

                val klineData=fragment.kLineBean.kLine
                fragment.list =  klineData.data
                // Keep only the latest 161 bars
                if (fragment.list.size > 161) {
                    val list= mutableListOf<KLine.KLineData>()
                    for (i in fragment.list.size - 161 until fragment.list.size) {
                        list.add( fragment.list[i])

                    }
                    fragment.kLineBean.kLine.data= list

                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This call sits outside the try, so the refresh happens even when parsing throws.
            fragment.updateData(3)
        } }
        p1.onError{
            it.printStackTrace()
        }
    }

}
