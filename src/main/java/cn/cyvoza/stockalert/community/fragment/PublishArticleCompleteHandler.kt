/*
 * On publish stream completion, dismisses the fragment's progress dialog if one exists.
 */
package cn.cyvoza.stockalert.community.fragment

class PublishArticleCompleteHandler(private val subscriber: PublishArticleSubscriber) : Function0<Unit> {
    override fun invoke() {
        subscriber.fragment.pd?.dismiss()
    }
}
