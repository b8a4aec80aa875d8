/*
 * Wires the detail request's three callbacks onto a SubscriberHelper, passing this subscriber so
 * the next and error handlers can reach the fragment. The completion handler is a shared object.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.ArticleDataBean
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class LoadDetailSubscriber(val fragment: ArticleDetailFragment): (SubscriberHelper<Payload<ArticleDataBean>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<ArticleDataBean>>) {
        helper.onNext(LoadDetailNext(this))
        helper.onError(LoadDetailError(this))
        helper.onComplete(LoadDetailComplete)
    }
}
