/*
 * Registers success, error and completion handlers for publishing; each reaches the fragment and
 * status through this subscriber, and both error and completion dismiss the progress dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class PublishArticleSubscriber(val fragment: PublishArticleFragment, val status: Int) : Function1<SubscriberHelper<Payload<StarFcReponese>>, Unit> {
    override fun invoke(helper: SubscriberHelper<Payload<StarFcReponese>>) {
        helper.onNext(PublishArticleSuccessHandler(this))
        helper.onError(PublishArticleErrorHandler(this))
        helper.onComplete(PublishArticleCompleteHandler(this))
    }
}
