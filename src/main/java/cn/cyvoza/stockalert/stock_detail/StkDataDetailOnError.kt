/*
 * Handles a failed stock-detail request by printing the throwable's stack trace.
 */
package cn.cyvoza.stockalert.stock_detail

object StkDataDetailOnError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
