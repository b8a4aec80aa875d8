/*
 * Turns a list of report reasons into plain strings. For an ok payload, each item's content is
 * collected in order, with an empty string in place of a null, and the list is handed to the
 * fragment's tipOff. A null or empty payload skips tipOff entirely. Errors go to the fragment's
 * exception handler when one is set.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.TipContent
import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper

internal class TipOffContentSubscriber(private val fragment: ArticleDetailFragment) : Function1<SubscriberHelper<Payload<ArrayList<TipContent>>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<ArrayList<TipContent>>>) {


        it.onNext {
            if (it.isOk) {

                var tips = arrayListOf<String>()
                if (it.payload != null && it.payload.size > 0) {
                    it.payload.forEach {
                        tips.add(it.content ?: "")


                    }


                    fragment.tipOff(tips)
                }
            }
        }


        it.onError {

            fragment.exceptionHandler?.handlerException(it)
        }
    }
}
