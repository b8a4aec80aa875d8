/*
 * Prints the error, then still calls getKlineData1 so loading continues.
 */
package cn.cyvoza.stockalert.stock_detail

internal class MaData1OnError(private val owner: MaData1Subscriber) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        owner.activity.getKlineData1()
    }

}
