/*
 * Registers the tip-off request's success and error handlers, passing this instance so they reach
 * the fragment and button. No completion handler is registered.
 */
package cn.cyvoza.stockalert.community.fragment

import android.widget.Button

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class SendTipOffSubscriber(val fragment: ArticleDetailFragment, val btnTipOff: Button) : (SubscriberHelper<Payload<String>>) -> Unit {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {

        it.onNext(cn.cyvoza.stockalert.community.fragment.SendTipOffSuccessHandler(this))

        it.onError(cn.cyvoza.stockalert.community.fragment.SendTipOffErrorHandler(this))
    }
}
