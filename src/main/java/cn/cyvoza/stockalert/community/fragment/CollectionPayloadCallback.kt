/*
 * When a collect request succeeds, sets the article's is_collect flag to match the subscriber's
 * requested status and shows a toast; a failed payload changes nothing.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ToastUtil

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$collection$1$1
 */
internal class CollectionPayloadCallback(
        private val owner: CollectionSubscriber
) : (Payload<String>) -> Unit {

    override fun invoke(it: Payload<String>) {
        // 成功
        if (it.isOk) {
            // A status of 1 sets the flag to 1, and any other status clears it to 0.
            if (owner.status == 1) {
                owner.fragment.dynamicDetail?.item?.is_collect = 1
                ToastUtil.show("收藏成功")
            } else {
                owner.fragment.dynamicDetail?.item?.is_collect = 0
                ToastUtil.show("取消成功")
            }
        }
    }

}
