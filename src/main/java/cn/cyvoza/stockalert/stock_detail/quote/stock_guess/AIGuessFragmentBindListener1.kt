package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.LoadingDialog

/**
 * Click handler that asks a logged-in user to pay for the AI guess, or opens the login screen.
 */
internal class AIGuessFragmentBindListener1(private val f: AIGuessFragment) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        if (Store.getStore().checkLogin(f.baseActivity)) {
            // The payment request starts only from the dialog's confirm callback, not on the click
            // itself. The dialog is kept in f.dialog.
            f.dialog = CommDialog.getInstance().showAiGuessResultDialog(f.baseActivity!!, f.getString(R.string.pay_guess_title), f.getString(R.string.pay_guess_content)) {
                // The pay subscriber dismisses this loading indicator on both response and error.
                LoadingDialog.show(f.baseActivity, "支付中...")
                f.payAIGuess()
            }
        } else {
            NewLoginActivity.start(f.baseActivity)
        }
    }
}
