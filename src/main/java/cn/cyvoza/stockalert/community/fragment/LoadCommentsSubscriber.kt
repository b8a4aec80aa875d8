/*
 * Receives one page of comments. On success the payload replaces the fragment's data and is
 * appended to alllist, then endLoading reports the outcome, with isMore marking a later page
 * rather than a first load. Errors go to the fragment's exception handler, if one is set, and end
 * loading as failed. The loading dialog is closed both on error and on completion.
 */
package cn.cyvoza.stockalert.community.fragment

import android.util.Log
import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.view.LoadingDialog
import com.framework.binder.SubscriberHelper
import com.google.gson.Gson

internal class LoadCommentsSubscriber(private val fragment: ArticleDetailFragment, private val isMore: Boolean) : Function1<SubscriberHelper<Payload<ArrayList<DynamicComment>>>, Unit> {
    override fun invoke
                (it: SubscriberHelper<Payload<ArrayList<DynamicComment>>>) {

        it.onNext{
            if (it.isOk) {   //评论列表

                fragment.data = it.payload


                fragment.alllist.addAll(fragment.data)
                Log.i("data=========" + isMore + "====:", Gson().toJson(fragment.data))

            }
            // This runs even when the payload is not ok, and then reports the load as failed.
            fragment.endLoading(it.isOk, isMore, fragment.data)


        }
        it.onError{
            LoadingDialog.dismiss()
            it.printStackTrace()
            fragment.exceptionHandler?.handlerException(it)
            fragment.endLoading(false, isMore, fragment.data)
        }
        it.onComplete{
            LoadingDialog.dismiss()
        }
    }
}
