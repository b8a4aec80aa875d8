/*
 * Error callback for the SZ399001 request; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.quote

object CapitalinflowSZ399001OnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
