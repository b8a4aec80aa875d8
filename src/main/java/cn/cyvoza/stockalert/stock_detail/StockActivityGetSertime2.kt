package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.net.callback.Payload

import com.framework.binder.SubscriberHelper

class StockActivityGetSertime2(val activity: StockActivity) : Function1<SubscriberHelper<Payload<TimesBean>>, Unit> {
    /**
     * This activity's server-time handler is wired here, and errors go to the stateless logging
     * object.
     */
    override fun invoke(receiver: SubscriberHelper<Payload<TimesBean>>) {
        receiver.onNext(StockActivityGetSertime2_1(this))
        receiver.onError(StockActivityGetSertime2_2)
    }
}
