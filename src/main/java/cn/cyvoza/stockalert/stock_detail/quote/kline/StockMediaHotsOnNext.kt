/*
 * Passes the media-hots list from an OK payload to the fragment's updateMediaData, with a fixed
 * second argument of 5.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.net.callback.Payload
import com.cyvoza.bean.MediaHots

internal class StockMediaHotsOnNext(private val subscriber: StockMediaHotsSubscriber):Function1<Payload<List<MediaHots>>,Unit> {

    override fun invoke(p1: Payload<List<MediaHots>>) {
        if (p1.isOk) {
            val orders = p1.payload
            // A response that is not OK, or has a null payload, updates nothing, but an empty list
            // is still passed on.
            orders?.let {
                subscriber.fragment.updateMediaData(it, 5)
            }
        }
    }
}
