/*
 * Error callback for the SH000001 request; it only prints the throwable's stack trace.
 */
package cn.cyvoza.stockalert.quote

object CapitalinflowSH000001OnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
