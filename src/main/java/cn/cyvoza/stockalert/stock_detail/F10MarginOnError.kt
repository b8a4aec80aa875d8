/*
 * Handles a failed margin request by printing the throwable's stack trace.
 */
package cn.cyvoza.stockalert.stock_detail

// 代表融资融券
object F10MarginOnError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
