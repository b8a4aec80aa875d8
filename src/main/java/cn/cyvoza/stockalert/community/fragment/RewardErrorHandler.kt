/*
 * Error callback for the reward request: closes the loading dialog, prints the stack trace and
 * hands the error to the fragment's exception handler when one is set.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

internal class RewardErrorHandler(private val subscriber: cn.cyvoza.stockalert.community.fragment.RewardSubscriber) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()

        LoadingDialog.dismiss()
        it.printStackTrace()

        subscriber.fragment.exceptionHandler?.handlerException(it)
    }
}
