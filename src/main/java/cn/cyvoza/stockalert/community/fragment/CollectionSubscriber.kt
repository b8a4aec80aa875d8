/*
 * Attaches the success and error callbacks for a collect request, passing both this subscriber so
 * they can reach the fragment and the requested status.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$collection$1
 */
internal class CollectionSubscriber(
        val fragment: ArticleDetailFragment,
        val status: Int
) : (SubscriberHelper<Payload<String>>) -> Unit {

    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext(CollectionPayloadCallback(this))
        it.onError(CollectionErrorCallback(this))
    }

}
