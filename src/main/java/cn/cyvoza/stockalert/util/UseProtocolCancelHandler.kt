/*
 * Dismisses the dialog if it is showing, then calls cancel on every click, whether the dialog was
 * open or not.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

internal class UseProtocolCancelHandler(
    private val dialog: Dialog,
    private val cancel: () -> Unit
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        cancel.invoke()
    }
}
