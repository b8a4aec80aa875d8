/*
 * Passes an edit-article request error to the fragment's exception handler, if set, and prints its
 * trace.
 */
package cn.cyvoza.stockalert.community.fragment

class EditArticleErrorHandler(private val subscriber: EditArticleSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        subscriber.fragment.exceptionHandler?.handlerException(throwable)
        throwable.printStackTrace()
    }
}
