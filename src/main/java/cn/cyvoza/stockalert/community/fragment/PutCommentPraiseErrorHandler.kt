/*
 * Error callback for the comment-praise request: closes the loading dialog, prints the stack
 * trace, then forwards the error.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

internal class PutCommentPraiseErrorHandler(private val subscriber: cn.cyvoza.stockalert.community.fragment.PutCommentPraiseSubscriber) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LoadingDialog.dismiss()
        it.printStackTrace()
        // Skipped when the fragment has no exception handler.
        subscriber.fragment.exceptionHandler?.handlerException(it)
    }
}
