/*
 * Confirm handler for group selection that builds a comma-joined id string from the checked groups
 * and passes it to confirm.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.widget.TextView
import android.widget.Toast

class SelectStockGroupConfirmListener(private val groupAdapter: CommDialog.GroupAdapter,
                                      private val context: Activity,
                                      private val confirm: (String) -> Unit)
  : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    val stringBuffer = StringBuilder()
    var isDefaultSelected = false
    for (item in groupAdapter.data) {
      // A noSelect row is never added by id; it only records that the default group is present.
      if (item.noSelect) {
        isDefaultSelected = true
      } else if (item.isCheck) {
        stringBuffer.append("${item._id},")
      }
    }

    if (stringBuffer.toString() == "" && !isDefaultSelected) {
      Toast.makeText(context, "请至少选择一个分组!", Toast.LENGTH_SHORT).show()
      return
    }

    // Checked ids take priority over the default: ids 3 and 7 give "3,7" once the trailing comma
    // is cut. With none checked but a noSelect row present, "0" is sent instead.
    val ids: String = when {
      stringBuffer.toString() != "" -> {
        stringBuffer.substring(0, stringBuffer.lastIndexOf(","))
      }
      isDefaultSelected -> {
        "0"
      }
      else -> {
        return
      }
    }
    confirm(ids)
  }
}
