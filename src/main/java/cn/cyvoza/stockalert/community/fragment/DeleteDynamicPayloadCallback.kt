/*
 * After a successful delete, shows a toast, finishes the host activity and posts an
 * ArticleDeleteBean with the fragment's position on the default EventBus; a payload that is not ok
 * does nothing.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.ArticleDeleteBean
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$deleteDynamic$1$1
 */
internal class DeleteDynamicPayloadCallback(
        private val owner: DeleteDynamicSubscriber
) : (Payload<String>) -> Unit {

    override fun invoke(it: Payload<String>) {
        if (it.isOk) {
            ToastUtil.show("删除成功")
            owner.fragment.activity?.finish()
            EventBus.getDefault().post(ArticleDeleteBean(owner.fragment.position))
        }
    }

}
