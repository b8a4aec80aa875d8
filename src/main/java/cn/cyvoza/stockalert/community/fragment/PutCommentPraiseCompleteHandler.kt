/*
 * Closes the loading dialog once the comment-praise request completes.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

internal class PutCommentPraiseCompleteHandler : Function0<Unit> {
    override fun invoke() {
        LoadingDialog.dismiss()
    }
}
