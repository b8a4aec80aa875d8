/*
 * Registers the reward request's success, error and completion handlers; the first two get this
 * instance so they can reach the fragment.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class RewardSubscriber(val fragment: ArticleDetailFragment) : (SubscriberHelper<Payload<String>>) -> Unit {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext(cn.cyvoza.stockalert.community.fragment.RewardSuccessHandler(this))
        it.onError(cn.cyvoza.stockalert.community.fragment.RewardErrorHandler(this))
        it.onComplete(cn.cyvoza.stockalert.community.fragment.RewardCompleteHandler())
    }
}
