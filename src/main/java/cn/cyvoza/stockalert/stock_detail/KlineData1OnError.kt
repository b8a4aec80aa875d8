/*
 * Prints the stack trace of a first-stock K-line error, with no retry.
 */
package cn.cyvoza.stockalert.stock_detail

internal object KlineData1OnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
