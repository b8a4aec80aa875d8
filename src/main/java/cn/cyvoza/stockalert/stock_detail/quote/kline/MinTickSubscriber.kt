/*
 * Parses the minute-data response into the fragment's minBean, then requests tick quotes for
 * fragment.obj. The error path sends the same tick request, so it follows either outcome.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.webservice.DzhConsts
import com.framework.binder.SubscriberHelper
import com.google.gson.JsonObject

internal class MinTickSubscriber(val fragment: MinSellTickFragment){


    operator fun invoke(it: SubscriberHelper<JsonObject>) {

        it.onNext {

            // A parse failure is only printed, so the tick request below still runs.
            try{

                fragment.minBean.parseMin(it.toString())

            }catch (e:Exception){
                e.printStackTrace()
            }

            DzhConsts.dzh_quote_tick(fragment.obj,1,fragment.qidHelper.getQid("min_detail"+fragment.obj))
            }
            it.onError {
                it.printStackTrace()
                DzhConsts.dzh_quote_tick(fragment.obj,1,fragment.qidHelper.getQid("min_detail"+fragment.obj))
            }

        }

}
