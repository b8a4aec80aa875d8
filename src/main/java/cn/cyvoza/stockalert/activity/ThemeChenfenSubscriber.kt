/*
 * Wires a SubscriberHelper so results go to a ThemeChenfenNextHandler, which reaches the activity
 * through this subscriber, and errors go to ThemeChenfenErrorHandler.
 */
package cn.cyvoza.stockalert.activity

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class ThemeChenfenSubscriber(val  activity: ThemeDetailActivity):(SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(helper: SubscriberHelper<JsonObject>) {
             helper.onNext(ThemeChenfenNextHandler(this))
             helper.onError(ThemeChenfenErrorHandler)
    }
}
