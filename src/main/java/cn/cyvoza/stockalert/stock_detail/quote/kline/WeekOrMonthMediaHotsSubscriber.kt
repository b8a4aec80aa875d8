/*
 * Registers the callbacks for a media-hots request. It keeps the Macd data list supplied at
 * construction so that the success handler can send it along with the results. Failures go to the
 * shared WeekOrMonthMediaHotsOnError object.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.net.callback.Payload
import com.framework.binder.SubscriberHelper
import com.cyvoza.bean.MediaHots
import cn.cyvoza.stockalert.webservice.dzh_modle.Macd

internal class WeekOrMonthMediaHotsSubscriber(val fragment: NewKMALineFragment, val macdDatas: List<Macd.MacdData>):Function1<SubscriberHelper<Payload<List<MediaHots>>>,Unit> {

    override fun invoke(p1: SubscriberHelper<Payload<List<MediaHots>>>) {
        p1.run {
            onNext(WeekOrMonthMediaHotsOnNext(this@WeekOrMonthMediaHotsSubscriber))
            onError(WeekOrMonthMediaHotsOnError)
        }
    }
}
