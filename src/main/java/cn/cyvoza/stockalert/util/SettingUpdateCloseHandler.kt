/*
 * Click handler for a text view that dismisses the dialog while it shows, otherwise doing nothing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

internal class SettingUpdateCloseHandler(
    private val dialog: Dialog
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
