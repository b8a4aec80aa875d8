/*
 * RxJava error consumer that prints the stack trace of each throwable it receives.
 */
package cn.cyvoza.stockalert.stock_detail

import io.reactivex.functions.Consumer

object UserStockOnError : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
