/*
 * Binds the praise request's callbacks and keeps the fragment and the clicked view, so the success
 * handler can update that view's count and icon.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class PraiseSubscriber(val fragment: ArticleDetailFragment,val view: View): (SubscriberHelper<Payload<String>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<String>>) {
        helper.onNext(PraiseNext(this))
        helper.onError(PraiseError(this))
        helper.onComplete(PraiseComplete)
    }

}
