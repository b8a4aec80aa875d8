/*
 * After a successful follow request, toggles the publisher in the cached following map, swaps the
 * tapped view's icon when that view is an ImageView, then posts an ArticleListRefresh and redraws
 * the fragment's adapter. The toggle goes by what the cache holds, not by the request: a non-empty
 * entry is removed, and otherwise an entry is added.
 */
package cn.cyvoza.stockalert.community.fragment

import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.StringUtils

import com.framework.util.BusProvider

import java.util.HashMap

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$followUser$1$1
 */
internal class FollowUserPayloadCallback(
        private val owner: FollowUserSubscriber
) : (Payload<String>) -> Unit {

    override fun invoke(it: Payload<String>) {
        if (it.isOk) {
            var hashMap: HashMap<String, String>? = CommunityCaches.getInstance().getFollowingUserId(owner.fragment.context)
            val publishUserId = owner.fragment.dynamicDetail?.item?.publishUserId
            // A non-empty cached entry for the publisher is removed, and the reduced map is saved
            // back.
            if (StringUtils.isNotEmpty(hashMap?.get(publishUserId))) {
                hashMap?.remove(publishUserId)
                hashMap?.let { CommunityCaches.getInstance().saveFollowingUserId(owner.fragment.context!!, it) }
                if (owner.view is ImageView) {
                    owner.view.setImageResource(R.mipmap.community_unlike)
                }
            } else {
                // If no cache exists, a new map is started so the first follow is still stored.
                if (hashMap == null) {
                    hashMap = HashMap<String, String>()
                }
                if (owner.view is ImageView) {
                    owner.view.setImageResource(R.mipmap.community_like)
                }
                // The key and the value are both the publisher id, so a null id stores "" under
                // "".
                hashMap[publishUserId ?: ""] = owner.fragment.dynamicDetail?.item?.publishUserId ?: ""
                CommunityCaches.getInstance().saveFollowingUserId(owner.fragment.context!!, hashMap)
            }
            // The event carries the publisher id and the subscriber's focus value.
            val articleListRefresh = ArticleListRefresh()
            articleListRefresh.publishUserId = owner.fragment.dynamicDetail?.item?.publishUserId
            articleListRefresh.focus = owner.focus
            BusProvider.getInstance().post(articleListRefresh)
            owner.fragment.adapter?.notifyDataSetChanged()
        }
    }

}
