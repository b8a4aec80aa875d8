/*
 * Registers the callbacks for a media-hots request. Results go to a new StockMediaHotsOnNext bound
 * to this subscriber's fragment, and failures go to the shared StockMediaHotsOnError singleton.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.MediaHots

internal class StockMediaHotsSubscriber(val fragment: NewKMALineFragment):Function1<SubscriberHelper<Payload<List<MediaHots>>>,Unit> {

    override fun invoke(p1: SubscriberHelper<Payload<List<MediaHots>>>) {
        p1.run {
            onNext(StockMediaHotsOnNext(this@StockMediaHotsSubscriber))
            onError(StockMediaHotsOnError)
        }
    }
}
