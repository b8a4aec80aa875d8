/*
 * Follows the same flow as the other header follow listener. It checks login, shows a confirmation
 * dialog when the publisher already has a non-empty cached entry, and otherwise calls
 * followUser(v, 2). Confirming goes through HeaderUnfollowTapConfirmListener, which calls
 * followUser with 1.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.DialogManager

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$4
 */
internal class HeaderFollowTapListener(val fragment: ArticleDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 判断是否登录
        if (!Store.getStore().checkLogin(fragment.activity)) {
            NewLoginActivity.start(fragment.activity)
            return
        }
        // 判断是否已经有这个关注用户
        val hashMap = CommunityCaches.getInstance().getFollowingUserId(fragment.context!!)
        if (hashMap != null){
            // A null publisher id falls back to "" as the map key.
            val publishId : String = fragment.dynamicDetail?.item?.publishUserId ?: ""
            if (!StringUtils.isEmpty(hashMap[publishId])){
                DialogManager.confirmCancelFocus(fragment.context!!,
                        "",
                        "确定不再关注此人？",
                        HeaderUnfollowTapConfirmListener(this, v)
                )
                // Returning here holds back the request until the user confirms in the dialog.
                return
            }
        }
        fragment.followUser(v, 2)
    }
}
