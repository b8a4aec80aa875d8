/*
 * Error callback for market data; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.quote

object MarketDataOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
