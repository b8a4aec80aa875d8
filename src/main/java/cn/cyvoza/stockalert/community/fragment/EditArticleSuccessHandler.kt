/*
 * Handles an edit-article response: an article-list refresh is posted before the branch and a
 * draft refresh after it, on every call.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.eventbus.CommunityDraftRefresh
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class EditArticleSuccessHandler(private val subscriber: EditArticleSubscriber) : Function1<Payload<String>, Unit> {
    override fun invoke(payload: Payload<String>) {
        EventBus.getDefault().post(ArticleListRefresh())
        // A payload that is not OK matches no branch, so only the two refresh events go out.
        when {
            payload.isOk() && subscriber.status != 2 -> {
                subscriber.fragment.confirmResult(null)
            }
            payload.isOk() && subscriber.status == 2 -> {
                ToastUtil.show("保存成功")
                subscriber.fragment.activity?.finish()
            }
        }
        EventBus.getDefault().post(CommunityDraftRefresh())
    }
}
