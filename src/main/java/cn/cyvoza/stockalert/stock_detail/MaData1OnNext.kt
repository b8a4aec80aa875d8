/*
 * Parses the response as an Indicator, stores its data in the activity's maBean1, then calls
 * getKlineData1. A null indicator leaves maBean1 unchanged, and a parse exception is printed. In
 * both cases getKlineData1 still runs, but a null response skips it.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import com.framework.binder.JsonBinder
import com.google.gson.JsonObject

internal class MaData1OnNext(private val owner: MaData1Subscriber) : (JsonObject?) -> Unit {
    override fun invoke(it: JsonObject?) {
        if (null != it) {
            try {
                val indicator = JsonBinder.fromJson(it.toString(), Indicator::class.java)
                if (null != indicator) {
                    owner.activity.maBean1.data = indicator.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            owner.activity.getKlineData1()
        }
    }
}
