/*
 * Registers a ThemeIndexNextHandler, which reaches the activity through this subscriber, for
 * results, and ThemeIndexErrorHandler for errors.
 */
package cn.cyvoza.stockalert.activity

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class ThemeIndexSubscriber(val activity: ThemeDetailActivity):(SubscriberHelper<JsonObject>) -> Unit {
    override fun invoke(helper: SubscriberHelper<JsonObject>) {
         helper.onNext(ThemeIndexNextHandler(this))
         helper.onError(ThemeIndexErrorHandler)
    }

}
