/*
 * Handles a publish response: posts an article-list refresh on every call, then hands an OK
 * payload to confirmResult unless status is 2, where it toasts and closes; no draft refresh
 * follows.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class PublishArticleSuccessHandler(private val subscriber: PublishArticleSubscriber) : Function1<Payload<StarFcReponese>, Unit> {
    override fun invoke(payload: Payload<StarFcReponese>) {
        EventBus.getDefault().post(ArticleListRefresh())
        when {
            // A payload that is not OK, with status other than 2, matches no branch.
            payload.isOk() && subscriber.status != 2 -> {
                subscriber.fragment.confirmResult(payload.payload)

            }
            subscriber.status == 2 -> {
                ToastUtil.show("保存成功")
                subscriber.fragment.activity?.finish()
            }
        }
    }
}
