/*
 * Dismisses the shared loading dialog once the comment post completes.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

object PutCommentComplete: () -> Unit{
    override fun invoke() {
        LoadingDialog.dismiss()
    }

}
