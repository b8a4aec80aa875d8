/*
 * Click handler for a text view that dismisses the dialog, but only while it is showing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

internal class UseProtocolCloseHandler(
    private val dialog: Dialog
) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
