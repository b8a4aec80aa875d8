/*
 * Cancel handler for the delete-group dialog. It closes the dialog only while it is showing, so a
 * tap after dismissal does nothing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.TextView

/**
 * CommDialog删除分组Dialog取消按钮点击事件
 */
class DeleteStockGroupDismissListener(private val dialog: Dialog) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (dialog.isShowing) {
      dialog.dismiss()
    }
  }
}
