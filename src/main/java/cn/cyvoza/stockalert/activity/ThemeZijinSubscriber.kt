/*
 * Registers a ThemeZijinNextHandler and a ThemeZijinErrorHandler, each built with this subscriber
 * so it can hide the activity's spot_loading view.
 */
package cn.cyvoza.stockalert.activity

import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

class ThemeZijinSubscriber(val activity: ThemeDetailActivity) :(SubscriberHelper<JsonObject>) ->Unit{
    override fun invoke(helper: SubscriberHelper<JsonObject>) {
        helper.onNext(ThemeZijinNextHandler(this))
        helper.onError(ThemeZijinErrorHandler(this))
    }
}
