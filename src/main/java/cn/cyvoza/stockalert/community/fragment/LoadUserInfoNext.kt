/*
 * On a successful user-info response, stamps the user info with the response timestamp and saves
 * it through Store using the fragment's context.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.UserInfo

class LoadUserInfoNext(val subscriber: LoadUserInfoSubscriber): (Payload<UserInfo>) -> Unit {
    override fun invoke(payload: Payload<UserInfo>) {
        if(payload.isOk()){
            // A null payload is skipped, so nothing is stored.
            payload.payload?.apply{
                updateTime(payload.timestamp)
                Store.getStore().setUserInfo(subscriber.fragment.context, this)

            }

        }
    }
}
