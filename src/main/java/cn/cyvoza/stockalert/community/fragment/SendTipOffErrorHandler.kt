/*
 * Forwards a tip-off request error to the fragment's exception handler; nothing happens when none
 * is set.
 */
package cn.cyvoza.stockalert.community.fragment

internal class SendTipOffErrorHandler(private val subscriber: cn.cyvoza.stockalert.community.fragment.SendTipOffSubscriber) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        subscriber.fragment.exceptionHandler?.handlerException(it)
    }
}
