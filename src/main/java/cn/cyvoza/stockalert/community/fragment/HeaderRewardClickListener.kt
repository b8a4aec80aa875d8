/*
 * Opens the reward dialog from the article header. A signed-out user goes to login. Otherwise the
 * user info is reloaded into the fragment, and its fcNumber, cut to two decimals, is passed to the
 * dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.util.StringUtils

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$3
 */
internal class HeaderRewardClickListener(val fragment: ArticleDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 判断是否登录
        if (!Store.getStore().checkLogin(fragment.activity)) {
            NewLoginActivity.start(fragment.activity)
            return
        }
        fragment.userInfo = Store.getStore().getUserInfo(fragment.context)
        // A missing or empty fcNumber shows as "0". For "123.4567" the dot is at 3 and the length
        // 8 exceeds 5, so the value becomes "123.45"; "12.3" stays as it is.
        var allRows = "0"
        if (StringUtils.isNotEmpty(fragment.userInfo?.fcNumber ?: "")) {
            allRows = fragment.userInfo?.fcNumber ?: ""
            val index = allRows.indexOf(".")
            if (index > 0 && allRows.length > index + 2) {
                allRows = allRows.substring(0, index + 3)
            }
        }
        // The dialog opens only when the item's isRewarded is 2 and its publisher is not the
        // current user; otherwise the tap does nothing.
        if (fragment.dynamicDetail != null
                && fragment.dynamicDetail?.item != null
                && fragment.dynamicDetail?.item?.isRewarded == 2
                && fragment.dynamicDetail?.item?.publishUserId != fragment.userInfo?._id) {
            fragment.rewardDialog = CommDialog.getInstance()
                    .showRewardDialog(
                            fragment.baseActivity,
                            allRows,
                            HeaderRewardCallback(this)
                    )
        }
    }
}
