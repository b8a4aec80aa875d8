/*
 * Image tap handler that closes the update dialog when it is showing; the tapped view is ignored.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.ImageView

class HomeUpdateImageDismissListener(private val dialog: Dialog) : (ImageView) -> Unit {
  override fun invoke(it: ImageView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
