/*
 * Holds a quote list and hands it to the activity's setQuoteData whenever this runnable is run.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

internal class SetQuoteDataRunnable (
  private  val quoteData: List<StkDataDetail.Data.RepDataStkData>,
  private  val activity: DoubleKlineModeActivity
) : Runnable {
  override fun run() {

    activity.setQuoteData(quoteData)
  }
}
