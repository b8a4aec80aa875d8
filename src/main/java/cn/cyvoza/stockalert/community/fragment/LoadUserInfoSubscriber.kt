/*
 * Registers only next and error callbacks for the user-info request, unlike the detail, praise and
 * comment subscribers, which also set a completion callback.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.UserInfo
import com.framework.binder.SubscriberHelper

class LoadUserInfoSubscriber(val fragment: ArticleDetailFragment): (SubscriberHelper<Payload<UserInfo>>) -> Unit {
    override fun invoke(helper: SubscriberHelper<Payload<UserInfo>>) {
        helper.onNext(LoadUserInfoNext(this))
        helper.onError(LoadUserInfoError)
        
    }
}
