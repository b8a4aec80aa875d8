/*
 * On a failed pay request, logs the error, passes it to the fragment's handler if one is set, and
 * closes the loading dialog.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import cn.cyvoza.stockalert.view.LoadingDialog

internal class PayAIGuessAllOnError(val subscriber: PayAIGuessAllSubscriber) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.fragment.handlerException?.handlerException(it)
        LoadingDialog.dismiss()
    }
}
