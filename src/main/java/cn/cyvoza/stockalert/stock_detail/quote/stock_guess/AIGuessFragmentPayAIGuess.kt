/*
 * Attaches callbacks to the SubscriberHelper of the AI guess payment request. If the response is
 * ok and its payload equals "success", a success dialog is shown, and its action reloads the guess
 * limit. A response that is not ok shows the server message in a toast, and an error goes to the
 * optional exception handler. In each case the loading dialog shown when the payment started is
 * dismissed.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.LoadingDialog

import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.Payload

/**
 * Subscriber for the AI guess payment; on success reloads the guess limit after the dialog is confirmed.
 */
internal class AIGuessFragmentPayAIGuess(private val f: AIGuessFragment) : Function1<SubscriberHelper<Payload<String>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext {
            if (it.isOk) {
                // An ok response with any other payload, or with null, shows nothing but still
                // reaches the dismiss below.
                if (it.payload != null && "success" == it.payload) {
                    f.dialog = CommDialog.getInstance().showPaySuccessDialog(f.baseActivity!!, f.getString(R.string.pay_success50fc)) {
                        // Login is checked again inside the callback. If that check fails, an
                        // empty id is passed to getAiGuessLimit.
                        if (Store.getStore().checkLogin(f.baseActivity)) {
                            f.getAiGuessLimit(Store.getStore().getUserInfo(f.baseActivity)._id)
                        } else {
                            f.getAiGuessLimit("")
                        }
                    }
                }
            } else {
                Toast.makeText(f.activity, it.message, Toast.LENGTH_SHORT).show()
            }
            // This call sits after the branch so that it runs for both ok and not-ok responses.
            LoadingDialog.dismiss()
        }
        it.onError {
            it.printStackTrace()
            f.handlerException?.handlerException(it)
            LoadingDialog.dismiss()
        }
    }
}
