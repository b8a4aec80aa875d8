/*
 * Handles the pay request's response. An ok payload whose value is exactly "success" shows a
 * pay-success dialog, and confirming it opens AIGuessStockActivity with index 0. A payload that is
 * not ok shows its message as a short toast.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.widget.Toast
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.LoadingDialog
import com.cyvoza.bean.Payload
import org.jetbrains.anko.startActivity

internal class PayAIGuessAllOnNext(val subscriber: PayAIGuessAllSubscriber) : Function1<Payload<String>, Unit> {
    override fun invoke(it: Payload<String>) {
        if (it.isOk()) {
            // An ok payload that is null or holds any other value shows nothing.
            if (it.payload != null && "success" == it.payload) {
                with(subscriber.fragment) {
                    dialog = CommDialog.getInstance().showPaySuccessDialog(baseActivity!!, getString(R.string.pay_success500fc)) {
                        activity!!.startActivity<AIGuessStockActivity>("index" to 0)
                    }
                }
            }
        } else {
            Toast.makeText(subscriber.fragment.activity, it.message, Toast.LENGTH_SHORT).show()
        }
        // This runs on every branch, so the loading dialog closes whatever the result.
        LoadingDialog.dismiss()
    }
}
