/*
 * Prints the stack trace of a failed media-hots request and takes no further action.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

internal object WeekOrMonthMediaHotsOnError:Function1<Throwable,Unit> {

    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
