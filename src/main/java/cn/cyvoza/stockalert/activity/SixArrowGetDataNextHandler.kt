/*
 * Handles the initial stock-pool load. A successful non-empty payload is shown and saved to the
 * local cache. A successful but null or empty payload falls back to the cached list. An
 * unsuccessful payload leaves the adapter and the image untouched.
 */
package cn.cyvoza.stockalert.activity

import android.view.View
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload
import com.cyvoza.util.Store

class SixArrowGetDataNextHandler(private val activity: SixArrowActivity) : (Payload<List<SixDimenBean>>) -> Unit {
    override fun invoke(pl: Payload<List<SixDimenBean>>) {
        if (pl.isOk) {
            val data = pl.payload
            // Only a list with rows is cached, so an empty response never overwrites a good cache.
            if (data != null && data.isNotEmpty()) {
                activity.arrowAdapter.dataList = data
                activity.arrowAdapter.notifyDataSetChanged()
                activity.iv_nodata!!.visibility = View.GONE

                // 缓存股池数据
                Store.store.saveStockPoolInfoCache(activity.context, data)

            } else {
                // 加载本地缓存
                val dataCache = Store.store.getStockPoolInfoCache(activity.context)
                // With no cached rows either, the adapter keeps whatever it held, and only the
                // empty-data image is shown.
                if (dataCache != null && dataCache.isNotEmpty()) {
                    activity.arrowAdapter.dataList = dataCache
                    activity.arrowAdapter.notifyDataSetChanged()
                    activity.iv_nodata!!.visibility = View.GONE
                } else {
                    activity.iv_nodata!!.visibility = View.VISIBLE
                }
            }
        }
        // Runs for every payload, ok or not, so the loading animation stops after each response.
        activity.loadding!!.clearLoadingAnim()
    }
}
