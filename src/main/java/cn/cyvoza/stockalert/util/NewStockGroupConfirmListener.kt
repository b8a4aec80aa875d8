/*
 * Confirm handler for the new-group dialog that checks the entered name and passes it to confirm
 * only when it is valid; it does not close the dialog.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.extended.getTextStr

class NewStockGroupConfirmListener(private val etName: EditText,
                                   private val context: Activity,
                                   private val confirm: (String) -> Unit)
  : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    if (etName.getTextStr().isEmpty()) {
      Toast.makeText(context, "分组名称不能为空！", Toast.LENGTH_SHORT).show()
    } else if (etName.getTextStr().length > 5) {
      Toast.makeText(context, "分组名称不能超过五个字符！", Toast.LENGTH_SHORT).show()
    } else {
      confirm(etName.getTextStr())
    }
  }
}
