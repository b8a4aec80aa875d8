/*
 * Click handler that only runs confirm and does not touch any dialog itself.
 */
package cn.cyvoza.stockalert.util

import android.widget.TextView

/**
 * confirm ：确定删除分组的监听器
 */
class DeleteStockGroupConfirmListener(private val confirm: () -> Unit) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    confirm()
  }
}
