/*
 * Handles each refresh result for the activity's list. When the payload reports success, its list
 * replaces the adapter data, even if it is null or empty. The empty-data image shows only when
 * that list has no rows.
 */
package cn.cyvoza.stockalert.activity

import android.view.View
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.net.callback.Payload

class SixArrowFormNetNextHandler(private val activity: SixArrowActivity):(Payload<List<SixDimenBean>>)->Unit{
    override fun invoke(pl: Payload<List<SixDimenBean>>) {
        if (pl.isOk) {
            val data = pl.payload
            // Unlike the initial load handler, this path does not fall back to the local cache, so
            // an empty response clears the displayed rows.
            activity.arrowAdapter.dataList = data
            activity.arrowAdapter.notifyDataSetChanged()
            if (data != null && data.isNotEmpty()) {
                activity.iv_nodata!!.visibility = View.GONE
            } else {
                activity.iv_nodata!!.visibility = View.VISIBLE
            }
        }
        // Runs whether or not the payload was ok, so a failed response still ends the refresh
        // animation.
        activity.easy_refresh!!.refreshComplete()
    }


}
