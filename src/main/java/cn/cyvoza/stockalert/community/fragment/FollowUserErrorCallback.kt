/*
 * Handles a failed follow request by dismissing the loading dialog, printing the stack trace and
 * forwarding the error to the fragment's exception handler if one is present.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$followUser$1$2
 */
internal class FollowUserErrorCallback(
        private val owner: FollowUserSubscriber
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        LoadingDialog.dismiss()
        it.printStackTrace()
        owner.fragment.exceptionHandler?.handlerException(it)
    }

}
