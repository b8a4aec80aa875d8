/*
 * Error callback that ThemeChenfenSubscriber registers; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.activity

object ThemeChenfenErrorHandler:(Throwable) ->Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
