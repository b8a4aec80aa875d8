/*
 * Parses the JSON result into the activity's blockStatBean, then redraws line chart 3 from it on
 * the UI thread. Any exception from parsing is only printed.
 */
package cn.cyvoza.stockalert.activity

import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.view.SpotCircleLoadingView

import com.google.gson.JsonObject

class ThemeZijinNextHandler (val subscriber: ThemeZijinSubscriber): (JsonObject?) -> Unit {
    override fun invoke(result: JsonObject?) {
        try {
            subscriber.activity.blockStatBean.parseBlockStat(result.toString())
            subscriber.activity.uiThread {
                subscriber.activity.updataLineChart3(subscriber.activity.blockStatBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits after the try, so spot_loading is hidden whether parsing succeeded or threw.
        subscriber.activity.findViewById<SpotCircleLoadingView>(R.id.spot_loading)?.visibility = View.INVISIBLE
    }

}
