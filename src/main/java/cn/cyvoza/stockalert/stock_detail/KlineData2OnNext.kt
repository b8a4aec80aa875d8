/*
 * Parses the second stock's K-line response directly into the activity's kLineBean2 and trims it
 * to the last 161 entries. It then posts updateKline2Data to the UI thread. There is no empty
 * check, and a failure is printed while the update is still posted.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import com.google.gson.JsonObject

internal class KlineData2OnNext(private val owner: KlineData2Subscriber) : (JsonObject?) -> Unit {
    override fun invoke(it: JsonObject?) {
        if (null != it) {
            try {
                owner.activity.kLineBean2.parseKLine(it.toString())
                val k = owner.activity.kLineBean2.kLine
                val data = k.data
                // Over 161 entries, keep the last 161, as in the compare chart.
                if (data.size > 161) {
                    val newData = ArrayList<KLine.KLineData>()
                    for (i in (data.size - 161) until data.size) {
                        newData.add(data[i])
                    }
                    owner.activity.kLineBean2.kLine.data = newData
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This sits outside the try, so it is posted even when parsing or trimming threw, and
            // kLineBean2 then keeps whatever state it was left in.
            owner.activity.uiThread(Runnable {
                owner.activity.updateKline2Data()
            })
        }
    }
}
