/*
 * Prints a failed delete request's stack trace, then passes the error to the fragment's exception
 * handler when one is set.
 */
package cn.cyvoza.stockalert.community.fragment

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$deleteDynamic$1$2
 */
internal class DeleteDynamicErrorCallback(
        private val owner: DeleteDynamicSubscriber
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.printStackTrace()
        owner.fragment.exceptionHandler?.handlerException(it)
    }

}
