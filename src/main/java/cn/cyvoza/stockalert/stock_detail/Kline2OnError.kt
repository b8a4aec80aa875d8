/*
 * Prints the stack trace of a second-stock K-line error, with no retry.
 */
package cn.cyvoza.stockalert.stock_detail

internal object Kline2OnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
