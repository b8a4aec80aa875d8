/*
 * Registers success and error handlers for loading a draft; success fills the fragment from the
 * draft, error falls back to addEditText.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.DynamicDetail
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class LoadDraftSubscriber(val fragment: PublishArticleFragment) : Function1<SubscriberHelper<Payload<DynamicDetail>>, Unit> {
    override fun invoke(helper: SubscriberHelper<Payload<DynamicDetail>>) {
        helper.onNext(LoadDraftSuccessHandler(this))
        helper.onError(LoadDraftErrorHandler(this))
    }
}
