/*
 * Toggles praise on a single comment reply, but only when the server accepts it and the clicked
 * view is a TextView. The reply's is_praise field sets the direction. Any value other than 1
 * becomes 1, adds one to the count and shows the praised icon. A value of 1 becomes 0 and takes
 * one off the count. The refresh event is posted only in these cases.
 */
package cn.cyvoza.stockalert.community.fragment

import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class PutCommentPraiseNext(val subscriber: PutCommentPraiseSubscriber): (Payload<String>) -> Unit{
    override fun invoke(it: Payload<String>) {

        if (it.isOk() && subscriber.view is TextView) {
            if (subscriber.reply.is_praise != 1) {
                ImageUtil.setDrawableLeft(subscriber.fragment.activity, subscriber.view, R.mipmap.community_praised)
                ToastUtil.show("点赞成功")
                subscriber.view.text = (StringUtils.string2Int(subscriber.view.text.toString()) + 1).toString()
                subscriber.reply.is_praise = 1
            } else {
                ImageUtil.setDrawableLeft(subscriber.fragment.activity, subscriber.view, R.mipmap.community_praise)
                subscriber.reply.is_praise = 0
                ToastUtil.show("取消点赞")
                // Unlike the article praise, a count that reaches zero is shown as "0" rather than
                // cleared.
                subscriber.view.text = (StringUtils.string2Int(subscriber.view.text.toString()) - 1).toString()
            }
            EventBus.getDefault().post(ArticleListRefresh())
        }
    }
}
