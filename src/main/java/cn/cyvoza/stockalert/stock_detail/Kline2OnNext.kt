/*
 * Handles the second stock's K-line response, the step after CompareChartOnNext. It parses the
 * JSON, keeps at most the last 161 entries, stores the first and last shiJian and the count in the
 * activity's ...2 fields, then calls compareChartData. A null input, an empty series or any caught
 * exception ends the chain before compareChartData.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import com.google.gson.JsonObject

internal class Kline2OnNext(private val owner: Kline2Subscriber) : (JsonObject?) -> Unit {
    override fun invoke(it: JsonObject?) {
        if (null == it)
            return
        try {

            val kLineBean = KLineBean()
            kLineBean.parseKLine(it.toString())
            val kline = kLineBean.kLine
            val data = kline.data
            // Same trim as the first stock: over 161 entries, keep the last 161.
            if (data.size > 161) {
                val newData = ArrayList<KLine.KLineData>()
                for (i in (data.size - 161) until data.size) {
                    newData.add(data[i])
                }
                kLineBean.kLine.data = newData
            }
            if (kLineBean.kLine == null || kLineBean.kLine.data == null
                    || kLineBean.kLine.data.size <= 0)
                return
            owner.activity.startTime2 = kLineBean.kLine.data[0].shiJian
            owner.activity.endTime2 = kLineBean.kLine.data[kLineBean.kLine.data.size - 1].shiJian
            owner.activity.chartCount2 = kLineBean.kLine.data.size

            // This is reached only after startTime2, endTime2 and chartCount2 have all been
            // written just above.
            owner.activity.compareChartData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
