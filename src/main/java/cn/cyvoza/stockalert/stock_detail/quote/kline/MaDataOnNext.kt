/*
 * Parses a successful indicator response into the fragment's maBean data, then starts the kline
 * data load.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import com.framework.binder.JsonBinder
import com.google.gson.JsonObject

internal class MaDataOnNext(private val subscriber: MaDataSubscriber) : Function1<JsonObject?, Unit> {

    override fun invoke(p1: JsonObject?) {
        // A null response does nothing at all, so getKlineData is skipped in that case.
        if (null != p1) {
            try {
                val data = JsonBinder.fromJson(p1.toString(), Indicator::class.java)
                data?.let {
                    subscriber.fragment.maBean.data = it.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs whether or not parsing threw, so a malformed payload still loads the kline
            // data.
            subscriber.fragment.getKlineData()
        }
    }

}
