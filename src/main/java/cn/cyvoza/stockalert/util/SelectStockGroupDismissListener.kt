/*
 * Cancel handler that closes the group selection dialog when it is showing and leaves all other
 * state unchanged.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

class SelectStockGroupDismissListener(private val dialog: Dialog) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
