/*
 * For an OK response, stores the draft in dynamicDetail before calling initDraft, so the field is
 * set by then; other responses are ignored.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.DynamicDetail
import cn.cyvoza.stockalert.net.callback.Payload

class LoadDraftSuccessHandler(private val subscriber: LoadDraftSubscriber) : Function1<Payload<DynamicDetail>, Unit> {
    override fun invoke(payload: Payload<DynamicDetail>) {
        when {
            payload.isOk() -> {
                subscriber.fragment.dynamicDetail = payload.payload
                subscriber.fragment.initDraft()
            }
        }
    }
}
