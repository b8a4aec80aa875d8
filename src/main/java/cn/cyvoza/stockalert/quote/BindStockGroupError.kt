/*
 * On a failed single-group bind, logs and reports the error, then moves the content fragment to
 * tab 0 and calls closeGroup.
 */
package cn.cyvoza.stockalert.quote

class BindStockGroupError(private val subscriber: BindStockGroupSubscriber): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.fragment.handleException?.handlerException(it)
        subscriber.fragment.contentFragment?.checkToTab(0)
        subscriber.fragment.contentFragment?.closeGroup()
    }

}
