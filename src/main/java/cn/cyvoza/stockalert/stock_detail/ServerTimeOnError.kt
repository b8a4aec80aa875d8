/*
 * Handles a failed server-time request by printing the throwable's stack trace.
 */
package cn.cyvoza.stockalert.stock_detail

object ServerTimeOnError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
