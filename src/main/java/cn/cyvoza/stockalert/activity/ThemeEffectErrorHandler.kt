/*
 * Error callback that ThemeEffectSubscriber registers; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.activity

object ThemeEffectErrorHandler :(Throwable) ->Unit{
    override fun invoke(it: Throwable) {
     it.printStackTrace()
    }

}
