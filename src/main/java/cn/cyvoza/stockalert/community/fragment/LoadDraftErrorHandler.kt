/*
 * On draft-load failure, prints the trace, reports it to the exception handler if set, then still
 * calls addEditText(null, 0).
 */
package cn.cyvoza.stockalert.community.fragment

class LoadDraftErrorHandler(private val subscriber: LoadDraftSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        subscriber.fragment.exceptionHandler?.handlerException(throwable)
        subscriber.fragment.addEditText(null, 0)
    }
}
