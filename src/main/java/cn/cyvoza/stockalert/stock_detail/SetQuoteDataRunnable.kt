package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

internal class SetQuoteDataRunnable (
  private  val quoteData: List<*>,
  private  val activity: DoubleKlineModeActivity
) : Runnable {
  override fun run() {

    // Unchecked cast: an element of another type fails only when read later.
    activity.setQuoteData(quoteData as List<StkDataDetail.Data.RepDataStkData>)
  }
}
