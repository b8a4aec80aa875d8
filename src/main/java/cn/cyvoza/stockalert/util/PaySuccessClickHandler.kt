/*
 * Dismisses a showing dialog and then runs block; if the dialog is not showing, the click does
 * nothing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

internal class PaySuccessClickHandler(
    private val dialog: Dialog,
    private val block: () -> Unit
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        if (dialog.isShowing) {
            dialog.dismiss()
            block()
        }
    }
}
