/*
 * Registers the comment-praise request's callbacks on the helper, sending results to
 * PutCommentPraiseNext, errors to PutCommentPraiseErrorHandler and completion to
 * PutCommentPraiseCompleteHandler.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

/**
 * The next and error handlers receive this instance, so the fragment, view and comment are reached
 * through it.
 */
class PutCommentPraiseSubscriber(val fragment: ArticleDetailFragment, val view: View?, val reply: DynamicComment) : (SubscriberHelper<Payload<String>>) -> Unit {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext(cn.cyvoza.stockalert.community.fragment.PutCommentPraiseNext(this))

        it.onError(cn.cyvoza.stockalert.community.fragment.PutCommentPraiseErrorHandler(this))

        it.onComplete(cn.cyvoza.stockalert.community.fragment.PutCommentPraiseCompleteHandler())
    }
}
