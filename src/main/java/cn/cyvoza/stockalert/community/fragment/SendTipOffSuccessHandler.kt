/*
 * Handles the tip-off response, marking the button and loaded detail as reported on success.
 */
package cn.cyvoza.stockalert.community.fragment

import android.os.Handler

import cn.cyvoza.stockalert.net.callback.Payload

internal class SendTipOffSuccessHandler(private val subscriber: cn.cyvoza.stockalert.community.fragment.SendTipOffSubscriber) : (Payload<String>) -> Unit {
    override fun invoke(it: Payload<String>) {
        if (it.isOk) {
            subscriber.btnTipOff.text = "已举报，受理中"
            subscriber.fragment.dynamicDetail?.item?.is_tip = 1
        }
        // Runs for failed payloads too: after 3000 ms the dialog closes, but only while the
        // fragment still has a context.
        Handler().postDelayed({ if (subscriber.fragment.context != null) subscriber.fragment.tipDialog?.dismiss() }, 3000)
    }
}
