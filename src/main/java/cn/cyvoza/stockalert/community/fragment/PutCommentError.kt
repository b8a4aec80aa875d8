/*
 * When posting a comment fails, dismisses the loading dialog, prints the trace and passes the
 * throwable to the fragment's exception handler if one is present.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

class PutCommentError(val subscriber: PutCommentSubscriber): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LoadingDialog.dismiss()

        it.printStackTrace()
        subscriber.fragment.apply {
            exceptionHandler?.handlerException(it)
        }
    }

}
