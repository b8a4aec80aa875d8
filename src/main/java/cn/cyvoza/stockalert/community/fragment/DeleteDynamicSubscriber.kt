/*
 * Registers the success and error callbacks for a delete request, and gives each one this
 * subscriber so it can reach the fragment.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$deleteDynamic$1
 */
internal class DeleteDynamicSubscriber(
        val fragment: ArticleDetailFragment
) : (SubscriberHelper<Payload<String>>) -> Unit {

    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext(DeleteDynamicPayloadCallback(this))
        it.onError(DeleteDynamicErrorCallback(this))
    }

}
