/*
 * Click handler that closes the dialog if it is showing, then runs block even when the dialog was
 * already closed.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

class AiGuessResultConfirmListener(private val dialog: Dialog, private val block: () -> Unit)
  : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
    block()
  }
}
