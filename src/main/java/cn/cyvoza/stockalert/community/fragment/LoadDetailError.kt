/*
 * On a failed detail request, dismisses the loading dialog, prints the trace and hands the
 * throwable to the fragment's exception handler when one is set.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

class LoadDetailError(val subscriber: LoadDetailSubscriber): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LoadingDialog.dismiss()
        it.printStackTrace()
        subscriber.fragment.apply {
            exceptionHandler?.handlerException(it)
        }
    }
}
