/*
 * Error callback for the all-groups bind: prints the stack trace and passes the throwable to the
 * fragment's handler, if one is set.
 */
package cn.cyvoza.stockalert.quote

class BindAllGroupError(private val subscriber: BindAllGroupSubscriber): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.fragment.handleException?.handlerException(it)
    }
}
