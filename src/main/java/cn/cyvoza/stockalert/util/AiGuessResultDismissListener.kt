/*
 * Click handler that only closes the dialog, and does nothing if it is no longer showing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

class AiGuessResultDismissListener(private val dialog: Dialog) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
