/*
 * Click handler that closes the rule dialog if it is still showing, and nothing more.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

class GuessRuleDismissListener(private val dialog: Dialog) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
