/*
 * Handles a tap on an image in AIGuessFragment. A logged-out user goes to the login screen. A
 * logged-in user without isCanOpenUserGuess gets a pay dialog. A user who has that access opens
 * AIGuessStockActivity with index 0.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.LoadingDialog

import org.jetbrains.anko.startActivity

/**
 * Click handler that opens the guessed stocks list, asking for payment first when it is not unlocked yet.
 */
internal class AIGuessFragmentBindListener3(private val f: AIGuessFragment) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        if (!Store.getStore().checkLogin(f.baseActivity)) {
            NewLoginActivity.start(f.baseActivity)
        } else {
            if (!f.isCanOpenUserGuess) {
                // The returned dialog is stored in f.dialog. Its lambda shows the loading dialog
                // before calling payAIGuessAll, so the indicator is up while that payment runs.
                f.dialog = CommDialog.getInstance().showAiGuessResultDialog(f.baseActivity!!, f.getString(R.string.pay_stock_title), f.getString(R.string.pay_stock_content)) {
                    LoadingDialog.show(f.baseActivity, "支付中...")
                    f.payAIGuessAll()
                }
            } else {
                f.activity!!.startActivity<AIGuessStockActivity>("index" to 0)
            }
        }
    }
}
