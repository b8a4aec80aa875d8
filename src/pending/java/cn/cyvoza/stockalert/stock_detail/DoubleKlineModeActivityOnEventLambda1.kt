package cn.cyvoza.stockalert.stock_detail

internal class DoubleKlineModeActivityOnEventLambda1 (
  private  val quoteData: List<*>,
  private  val activity: DoubleKlineModeActivity
) : Runnable {
  override fun run() {

    // Unchecked cast: a non-String element fails only when read later.
    activity.setQuoteData(quoteData as List<String>)
  }
}
