/*
 * Ends the detail request's loading state by dismissing the shared loading dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

object LoadDetailComplete: () -> Unit {
    override fun invoke() {
        LoadingDialog.dismiss()
    }

}
