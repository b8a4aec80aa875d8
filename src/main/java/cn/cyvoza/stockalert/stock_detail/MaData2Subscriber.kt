/*
 * Parses an indicator JSON response into DoubleKlineModeActivity's maBean2 data, then calls
 * getKlineData2 whether the response arrives or errors, so the second kline load follows the
 * indicator request.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import com.framework.binder.JsonBinder
import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class MaData2Subscriber (
  private  val activity: DoubleKlineModeActivity
) : Function1 <SubscriberHelper<JsonObject>, Unit> {
  override fun invoke(it: SubscriberHelper<JsonObject>) {

    it.onNext {
      val json = it
      if (json != null) {
        try {
          val bean: Indicator? = JsonBinder.fromJson(json.toString(), Indicator::class.java)
          if (bean != null) {
            activity.maBean2.data = bean.data
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }

        // Runs even when parsing threw or gave null, but is skipped when the emitted JSON is null.
        activity.getKlineData2()
      }
    }

    it.onError {
      it.printStackTrace()

      activity.getKlineData2()
    }

  }
}
