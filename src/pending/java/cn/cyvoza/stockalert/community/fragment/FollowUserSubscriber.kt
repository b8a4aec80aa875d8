package cn.cyvoza.stockalert.community.fragment

import android.view.View
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.view.LoadingDialog
import com.framework.binder.SubscriberHelper

/**
 * Only a successful payload changes the follow state.
 */
internal class FollowUserSubscriber(private val fragment: ArticleDetailFragment, private val view: View, private val focus: Int) : Function1<SubscriberHelper<Payload<String?>>, Unit> {
    override fun invoke(it: SubscriberHelper<Payload<String?>>) {


        it.onNext {
            if (it.isOk) {
                // A focus of 1 marks the user as followed; any other value marks them as
                // unfollowed.
                if (focus == 1) {


                    fragment.focused = true

                } else {


                    fragment.focused = false


                }

            }

        }
        it.onError {

        }
        it.onComplete {


            LoadingDialog.dismiss()


        }


    }
}
