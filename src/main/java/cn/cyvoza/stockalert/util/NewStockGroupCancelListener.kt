/*
 * Cancel handler for the new-group dialog. It closes the dialog if showing, hides the soft
 * keyboard from etName, then runs cancel, so cancel sees the dialog already closed.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.TextView

class NewStockGroupCancelListener(private val dialog: Dialog,
                                  private val etName: EditText,
                                  private val context: Activity,
                                  private val cancel: () -> Unit)
  : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
    DisplayUtils.hideSoftKeyboard(etName, context)
    cancel()
  }
}
