/*
 * Acts on the tap listener's unfollow dialog, calling followUser with 1 on the originally tapped
 * view rather than on the dialog button.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$4$1
 */
internal class HeaderUnfollowTapConfirmListener(
        private val owner: HeaderFollowTapListener,
        private val view: View?) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.fragment.followUser(view, 1)
    }

}
