/*
 * Error handler for the indicator request: it prints the failure and then still starts the
 * fragment's kline data load.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

internal class MaDataOnError(private val subscriber: MaDataSubscriber) : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
        subscriber.fragment.getKlineData()
    }
}
