/*
 * After a comment is accepted, posts a list refresh event, shows the star/feedback result with a
 * success message, hides the keyboard and reloads the detail and comments.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.community.util.ReponseHandler
import cn.cyvoza.stockalert.net.callback.Payload
import com.cyvoza.util.ViewUtil
import org.greenrobot.eventbus.EventBus

class PutCommentNext(val subscriber: PutCommentSubscriber): (Payload<StarFcReponese>) -> Unit {
    override fun invoke(it: Payload<StarFcReponese>) {
        if (it.isOk()) {

            EventBus.getDefault().post(ArticleListRefresh())
            // The context and activity are forced non-null, so the fragment is expected to still
            // be attached at this point.
            ReponseHandler.getInstance().handlerStarAndFC(subscriber.fragment.context!!, it.payload as StarFcReponese, "评论成功")
            ViewUtil.hidSoftKeyboard(subscriber.fragment.activity!!)
            // currentPage is set back to 1 before the detail and comments are requested again.
            subscriber.fragment.currentPage = 1
            subscriber.fragment.loadDetail()
            subscriber.fragment.loadComments(false)

        }
    }

}
