/*
 * Handles the distribution response for MinSellTickFragment. It keeps at most six chengJiaoInfo
 * entries and gives each one an amount, a share of chengJiaoE and a normalized ratio. It then
 * refills the landscape or portrait adapter, chosen by isLand. In portrait mode it calls
 * getMinFenchouLandSize(true) after both success and error.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.webservice.modle.FenchouInfo
import com.framework.binder.SubscriberHelper

internal class FenchouSubscriber(val fragment: MinSellTickFragment,val isLand: Boolean){

    operator fun invoke(it: SubscriberHelper<Payload<FenchouInfo>>) {
        it.onNext {
            if (it.isOk) {
                val fenchouInfo = it.payload

                if (fenchouInfo!=null){
                    val chengJiaoE = fenchouInfo.chengJiaoE
                    val chengJiaoInfo = fenchouInfo.chengJiaoInfo

                    if (null != chengJiaoInfo && chengJiaoInfo.size > 0) {

                        // Old rows are cleared only when a non-empty list arrives. A failed isOk,
                        // a null payload or an empty list leaves realTickData and the adapters
                        // unchanged.
                        fragment.realTickData.clear()

                        if (chengJiaoInfo.size > 5) {

                            // 0..5 is inclusive, so six entries are copied. For example, 10
                            // entries keep indices 0 through 5.
                            for (i in 0..5) {
                                fragment.realTickData.add(chengJiaoInfo.get(i))
                            }
                        } else {
                            fragment.realTickData.addAll(chengJiaoInfo)
                        }

                        var totalSum:Long = 0
                        var totalRatio:Float = 0f
                        for (i in fragment.realTickData) {
                            // The amount is truncated to a Long; for example, price 10.5 times num
                            // 300 gives 3150.
                            i.sum = (i.price * i.num).toLong()

                            // When chengJiaoE is zero or negative, every percent is 0. The ratio
                            // pass below then falls back to amounts.
                            if (chengJiaoE>0){
                                i.percent = (i.sum.toFloat() / chengJiaoE)

                            }else{
                                i.percent = 0f
                            }

                            totalRatio+=i.percent
                            totalSum += i.sum
                        }

                        for (i in fragment.realTickData) {

                            // Ratios are normalized so that they add up to 1. For example,
                            // percents 0.2 and 0.3 give ratios 0.4 and 0.6. With all percents at
                            // 0, each ratio is the entry's share of totalSum. If every sum is also
                            // 0, the ratio is an equal split, for example 0.25 each for four rows.
                            if (totalRatio != 0f) {
                                i.ratio = i.percent / totalRatio //除以占比总数 得到 真实占比
                            } else if (totalSum != 0L) {
                                i.ratio = i.sum.toFloat() / totalSum //成交金额占比
                            } else {
                                i.ratio = 1f / fragment.realTickData.size
                            }

                        }

                        if (isLand){
                            // The adapter's own list is cleared and refilled from realTickData,
                            // then fully redrawn.
                            fragment.minFenchouLandAdapter.data.clear()
                            fragment.minFenchouLandAdapter.data.addAll(fragment.realTickData)
                            fragment.minFenchouLandAdapter.notifyDataSetChanged()
                        }else{
                            fragment.minFenchouAdapter.data.clear()
                            fragment.minFenchouAdapter.data.addAll(fragment.realTickData)
                            fragment.minFenchouAdapter.notifyDataSetChanged()
                        }

                    }
                }
            }
            // This runs after every onNext, including when the data was discarded.
            if (!isLand) {
                fragment.getMinFenchouLandSize(true)
            }
            }
            it.onError {
                it.printStackTrace()
                if (!isLand) {
                    fragment.getMinFenchouLandSize(true)
                }
            }
        }

}
