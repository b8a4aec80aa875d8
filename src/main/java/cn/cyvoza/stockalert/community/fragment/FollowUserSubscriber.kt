/*
 * Wires up a request's results: payloads and errors go to callback objects that receive this
 * subscriber, so they can reach its fragment, view and focus, and completion closes the loading
 * dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.view.LoadingDialog
import com.framework.binder.SubscriberHelper

internal class FollowUserSubscriber(val fragment: ArticleDetailFragment, val view: View?, val focus: Int) : Function1<SubscriberHelper<Payload<String>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<String>>) {
        it.onNext(FollowUserPayloadCallback(this))
        it.onError(FollowUserErrorCallback(this))
        it.onComplete {


            LoadingDialog.dismiss()


        }


    }
}
