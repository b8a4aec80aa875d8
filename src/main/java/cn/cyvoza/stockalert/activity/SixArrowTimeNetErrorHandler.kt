/*
 * On a failed timed request, prints the error, stops the loading animation and shows the
 * empty-data image.
 */
package cn.cyvoza.stockalert.activity

import android.view.View

class SixArrowTimeNetErrorHandler(private val activity: SixArrowActivity):(Throwable)->Unit{
    override fun invoke(t: Throwable) {
        t.printStackTrace()
        activity.loadding!!.clearLoadingAnim()
        activity.iv_nodata!!.visibility = View.VISIBLE
    }
}
