/*
 * Handles a tap on the header follow control. A signed-out user is sent to login. If the publisher
 * already has a non-empty entry in the cached following map, a confirmation dialog opens, and
 * accepting it calls followUser with 1. In every other case followUser is called with 2 straight
 * away.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.DialogManager

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$1
 */
internal class HeaderFollowClickListener(val fragment: ArticleDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 判断是否登录
        if (!Store.getStore().checkLogin(fragment.activity)) {
            NewLoginActivity.start(fragment.activity)
            return
        }
        // 判断是否已经有这个关注用户
        val hashMap = CommunityCaches.getInstance()
                .getFollowingUserId(fragment.context!!)
        // With no cached map, the publisher counts as not followed and control falls through to
        // the follow call.
        if (hashMap != null) {
            // A null publisher id is looked up under "".
            val publishId = if (fragment.dynamicDetail?.item?.publishUserId != null)
                fragment.dynamicDetail?.item?.publishUserId
            else ""
            if (!StringUtils.isEmpty(hashMap[publishId])) {
                DialogManager.confirmCancelFocus(fragment.context!!,
                        "",
                        "确定不再关注此人？",
                        HeaderUnfollowConfirmClickListener(this, v)
                )
                return
            }
        }
        fragment.followUser(v, 2)
    }
}
