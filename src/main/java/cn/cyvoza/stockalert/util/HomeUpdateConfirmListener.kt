/*
 * Update button handler. block runs first and the dialog closes afterwards if showing, so block
 * still sees the dialog open.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

/**
 * block ：立即更新的监听器
 * dialog ：弹窗对象
 */
class HomeUpdateConfirmListener(private val block: () -> Unit,
                                private val dialog: Dialog)
  : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    block()
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
