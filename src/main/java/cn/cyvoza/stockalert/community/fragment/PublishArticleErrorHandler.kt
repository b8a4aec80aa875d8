/*
 * On publish failure, prints the trace, reports to the exception handler if set, and dismisses the
 * progress dialog.
 */
package cn.cyvoza.stockalert.community.fragment

class PublishArticleErrorHandler(private val subscriber: PublishArticleSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        subscriber.fragment.exceptionHandler?.run {
            handlerException(throwable)
        }
        subscriber.fragment.pd?.dismiss()
    }
}
