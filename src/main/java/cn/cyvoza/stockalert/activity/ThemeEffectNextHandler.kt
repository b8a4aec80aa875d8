/*
 * Acts only on a non-null Payload that reports isOk and carries non-null items. It copies those
 * items into the activity's mEffect and redraws line chart 1 from it. Any other result is ignored,
 * so the chart keeps its last data.
 */
package cn.cyvoza.stockalert.activity

import cn.cyvoza.stockalert.bean.ThemeEffectBean
import cn.cyvoza.stockalert.net.callback.Payload

class ThemeEffectNextHandler(val subscriber: ThemeEffectSubscriber): (Payload<ThemeEffectBean>?) -> Unit {
    override fun invoke(result: Payload<ThemeEffectBean>?) {
             if (result != null) {
                 if (result.isOk) {
                     result.payload?.let {
                         if(it.items!=null){
                             subscriber.activity.mEffect.payload = it.items
                             subscriber.activity.updataLineChart1(subscriber.activity.mEffect)
                         }
                     }
                 }
             }
    }
}
