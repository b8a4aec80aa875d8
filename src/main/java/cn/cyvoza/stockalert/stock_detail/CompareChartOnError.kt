/*
 * Prints the stack trace of a compare-chart request error, nothing else.
 */
package cn.cyvoza.stockalert.stock_detail

internal object CompareChartOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
