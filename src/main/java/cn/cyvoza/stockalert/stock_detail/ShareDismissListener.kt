/*
 * Closes the given popup window when the share builder signals dismissal. A null window is
 * ignored.
 */
package cn.cyvoza.stockalert.stock_detail

import android.widget.PopupWindow

import cn.cyvoza.stockalert.util.ShareManage

class ShareDismissListener(private val popupWindow: PopupWindow?) : ShareManage.Builder.DismissListener {
    override fun dismiss() {
        popupWindow?.dismiss()
    }
}
