/*
 * Registers success and error handlers for the edit-article request on the helper; both reach the
 * fragment and status through this subscriber.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class EditArticleSubscriber(val fragment: PublishArticleFragment, val status: Int) : Function1<SubscriberHelper<Payload<String>>, Unit> {
    override fun invoke(helper: SubscriberHelper<Payload<String>>) {
        helper.onNext(EditArticleSuccessHandler(this))
        helper.onError(EditArticleErrorHandler(this))
    }
}
