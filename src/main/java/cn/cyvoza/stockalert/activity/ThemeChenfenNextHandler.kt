package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import com.framework.binder.JsonBinder
import com.google.gson.JsonObject

/**
 * Refills the constituent-stock adapter from a StkData reply. Null replies are ignored, and parse
 * errors are only logged.
 */
class ThemeChenfenNextHandler(val subscriber: ThemeChenfenSubscriber):(JsonObject?) -> Unit{
    override fun invoke(result: JsonObject?) {
          if(result!=null){
              try {
                  val bean = JsonBinder.fromJson(result.toString(), StkData::class.java)
                  val hasRows = bean != null && bean.data != null && bean.data.repDataStkData != null && bean.data.repDataStkData.size > 0
                  // Clearing before the size check means an empty reply still empties the rows.
                  // The adapter is notified whenever its rows change.
                  // The list changes and the redraw both happen on the UI thread.
                  subscriber.activity.uiThread {
                      subscriber.activity.chenfenStockAdapter?.data?.clear()
                      if (hasRows) {
                          subscriber.activity.chenfenStockAdapter?.data?.addAll(bean!!.data.repDataStkData)
                      }
                      subscriber.activity.chenfenStockAdapter?.notifyDataSetChanged()
                  }
                  if (hasRows) {
                      // Re-subscribe to the constituent stock list ordered by field 6
                      DzhConsts.dzh_cancel2(subscriber.activity.qidHelper.getQid("chenf"))
                      DzhConsts.dzh_stkdata_theme_orderby(subscriber.activity.name, 6, subscriber.activity.qidHelper.getQid("chenf"))
                  }
              }catch (e: Exception) {
                  e.printStackTrace()
              }
          }


    }

}
