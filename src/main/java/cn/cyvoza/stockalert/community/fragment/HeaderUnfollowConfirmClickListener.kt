/*
 * Runs when the unfollow confirmation is accepted, calling followUser with 1 on the view captured
 * from the original tap.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$1$1
 */
internal class HeaderUnfollowConfirmClickListener(
        private val owner: HeaderFollowClickListener,
        private val view: View?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.fragment.followUser(view, 1)
    }

}
