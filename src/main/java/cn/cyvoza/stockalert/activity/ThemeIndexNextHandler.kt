/*
 * Parses each non-null JSON result as K-line data into the activity's kDayBean, then redraws line
 * chart 2 from it on the UI thread. Null results are skipped, and parse exceptions are only
 * printed.
 */
package cn.cyvoza.stockalert.activity

import com.google.gson.JsonObject

class ThemeIndexNextHandler (val subscriber: ThemeIndexSubscriber): (JsonObject?) -> Unit {
    override fun invoke(result: JsonObject?) {
        if(result!=null){
            try {
                subscriber.activity.kDayBean.parseKLine(result.toString())
                subscriber.activity.uiThread {
                    subscriber.activity.updataLineChart2(subscriber.activity.kDayBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
