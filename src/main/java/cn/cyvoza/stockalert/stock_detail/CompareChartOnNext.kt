/*
 * Handles the first stock's K-line response for the compare chart. It parses the JSON, keeps at
 * most the last 161 entries, and stores the first and last shiJian and the entry count on the
 * activity. It then starts the second stock's request. A null input or an empty series returns
 * before getKline2. Any exception is printed and also ends the chain there.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import com.google.gson.JsonObject

internal class CompareChartOnNext(private val owner: CompareChartSubscriber) : (JsonObject?) -> Unit {
    override fun invoke(it: JsonObject?) {
        if (null == it)
            return
        try {

            val kLineBean = KLineBean()
            kLineBean.parseKLine(it.toString())
            val kline = kLineBean.kLine
            val data = kline.data
            // Over 161 entries, keeps the last 161: size 200 keeps indices 39..199.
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
            // Worked example: with 161 entries kept, startTime1 is entry 0's shiJian, endTime1 is
            // entry 160's shiJian, and chartCount1 is 161.
            owner.activity.startTime1 = kLineBean.kLine.data[0].shiJian
            owner.activity.endTime1 = kLineBean.kLine.data[kLineBean.kLine.data.size - 1].shiJian
            owner.activity.chartCount1 = kLineBean.kLine.data.size
            // 再获取第二只股票的K线数据
            owner.activity.getKline2()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
