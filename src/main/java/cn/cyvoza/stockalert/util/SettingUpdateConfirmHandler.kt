/*
 * Runs block first, then dismisses the dialog if it is showing, so block runs even when the dialog
 * is gone.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

internal class SettingUpdateConfirmHandler(
    private val block: () -> Unit,
    private val dialog: Dialog
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        block()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
