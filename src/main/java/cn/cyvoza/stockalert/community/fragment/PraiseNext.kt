/*
 * Toggles the article's praise state after the server accepts a praise request. The is_praised
 * value on the fragment's detail item sets the direction. A value of 1 becomes 2 and the count
 * drops. Any other value, including a missing item, becomes 1 and the count rises. The count is
 * held in the clicked TextView's text, and an ArticleListRefresh event is posted in both cases.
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

class PraiseNext(val subscriber: PraiseSubscriber): (Payload<String>) -> Unit {
    override fun invoke(it: Payload<String>) {
        // Once the fragment has no activity, or the server refused, nothing is updated and no
        // refresh event is posted.
        if (subscriber.fragment.activity == null || !it.isOk) return
        if (subscriber.fragment.dynamicDetail?.item?.is_praised == 1) {
            subscriber.fragment.dynamicDetail?.item?.is_praised = 2

            // A view that is not a TextView still gets the state flip and the refresh event, but
            // no toast, count change or icon change.
            if (subscriber.view is TextView) {
                ToastUtil.show("取消成功")
                // Example: a count of "1" becomes empty text instead of "0", and "5" becomes "4".
                subscriber.view.text =
                        if ((StringUtils.string2Int(subscriber.view.text.toString()) - 1) == 0) ""
                        else (StringUtils.string2Int(subscriber.view.text.toString()) - 1).toString()
                ImageUtil.setDrawableLeft(subscriber.fragment.activity, subscriber.view, R.mipmap.community_praise)

            }
        } else {
            subscriber.fragment.dynamicDetail?.item?.is_praised = 1

            if (subscriber.view is TextView) {
                ToastUtil.show("点赞成功")
                subscriber.view.text = (StringUtils.string2Int(subscriber.view.text.toString()) + 1).toString()
                ImageUtil.setDrawableLeft(subscriber.fragment.activity, subscriber.view, R.mipmap.community_praised)

            }
        }
        EventBus.getDefault().post(ArticleListRefresh())
    }
}
