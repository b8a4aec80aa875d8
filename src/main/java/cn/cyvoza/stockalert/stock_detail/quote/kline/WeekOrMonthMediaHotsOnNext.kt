/*
 * Forwards the media-hots list from an OK payload to the fragment's updateMediaDataForOther, along
 * with the subscriber's Macd data and a fixed argument of 8.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.net.callback.Payload
import com.cyvoza.bean.MediaHots

internal class WeekOrMonthMediaHotsOnNext(private val subscriber: WeekOrMonthMediaHotsSubscriber):Function1<Payload<List<MediaHots>>,Unit> {

    override fun invoke(p1: Payload<List<MediaHots>>) {
        if (p1.isOk) {
            val orders = p1.payload
            // Unlike StockMediaHotsOnNext, this skips an empty list as well as a null one.
            if (orders != null && orders.size > 0) {
                subscriber.fragment.updateMediaDataForOther(orders, 8, subscriber.macdDatas)
            }
        }
    }
}
