/*
 * Dismisses the shared loading dialog once the praise request completes.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

object PraiseComplete: () -> Unit{
    override fun invoke() {
        LoadingDialog.dismiss()
    }

}
