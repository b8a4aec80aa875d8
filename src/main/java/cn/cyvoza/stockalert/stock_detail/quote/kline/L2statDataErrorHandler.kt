/*
 * Error callback that prints the throwable's stack trace and does nothing else.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

object L2statDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }

}
