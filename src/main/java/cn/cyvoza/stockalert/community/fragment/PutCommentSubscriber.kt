/*
 * Attaches the comment-post callbacks to the helper and passes itself so the next and error
 * handlers can reach the fragment. Completion only closes the loading dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

class PutCommentSubscriber(val fragment: ArticleDetailFragment): (SubscriberHelper<Payload<StarFcReponese>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<StarFcReponese>>) {
        helper.onNext(PutCommentNext(this))
        helper.onError(PutCommentError(this))
        helper.onComplete(PutCommentComplete)
    }
}
