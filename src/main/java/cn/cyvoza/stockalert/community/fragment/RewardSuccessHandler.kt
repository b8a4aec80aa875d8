/*
 * Handles the reward response, acting only when the payload reports success.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.util.ToastUtil

class RewardSuccessHandler(private val subscriber: cn.cyvoza.stockalert.community.fragment.RewardSubscriber) : (Payload<String>) -> Unit {
    override fun invoke(payload: Payload<String>) {
        // A failed payload does nothing; on success the reward dialog is closed if present, and
        // detail and user info are reloaded.
        if (payload.isOk) {
            ToastUtil.show("打赏成功")
            subscriber.fragment.rewardDialog?.dismiss()
            // 重新请求数据更新最新数据
            subscriber.fragment.loadDetail()
            subscriber.fragment.loadUserInfo()
        }
    }
}
