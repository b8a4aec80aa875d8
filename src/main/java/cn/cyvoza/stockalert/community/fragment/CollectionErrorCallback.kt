/*
 * Forwards a failed collect or uncollect request's error to the fragment's exception handler, if
 * one is set.
 */
package cn.cyvoza.stockalert.community.fragment

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$collection$1$2
 */
internal class CollectionErrorCallback(
        private val owner: CollectionSubscriber
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        owner.fragment.exceptionHandler?.handlerException(it)
    }

}
