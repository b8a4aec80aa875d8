/*
 * Handles each timed request result. When the payload reports success, its list replaces the
 * adapter data even if null or empty. The empty-data image shows only when there are no rows.
 */
package cn.cyvoza.stockalert.activity

import android.view.View
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload

class SixArrowTimeNetNextHandler(private val activity: SixArrowActivity) : (Payload<List<SixDimenBean>>) -> Unit {
    override fun invoke(pl: Payload<List<SixDimenBean>>) {
        if (pl.isOk) {
            val data = pl.payload
            activity.arrowAdapter.dataList = data
            activity.arrowAdapter.notifyDataSetChanged()
            if (data != null && data.isNotEmpty()) {
                activity.iv_nodata!!.visibility = View.GONE
            } else {
                activity.iv_nodata!!.visibility = View.VISIBLE
            }

        }
        // Runs even for a failed payload, so the loading animation always stops.
        activity.loadding!!.clearLoadingAnim()
    }
}
