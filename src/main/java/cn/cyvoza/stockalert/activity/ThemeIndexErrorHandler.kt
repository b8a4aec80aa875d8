/*
 * Error callback that ThemeIndexSubscriber registers; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.activity

object ThemeIndexErrorHandler:(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
