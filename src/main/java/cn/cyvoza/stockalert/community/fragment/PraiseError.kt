/*
 * For a failed praise request, prints the trace, forwards it to the fragment's exception handler
 * if set, then dismisses the loading dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

class PraiseError(val subscriber: PraiseSubscriber): (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.fragment.apply {
            exceptionHandler?.handlerException(it)
        }
        LoadingDialog.dismiss()
    }
}
