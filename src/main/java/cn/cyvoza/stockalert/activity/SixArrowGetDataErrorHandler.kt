/*
 * On a failed initial load, prints the error, shows the empty-data image and stops the loading
 * animation.
 */
package cn.cyvoza.stockalert.activity

import android.view.View

class SixArrowGetDataErrorHandler(private val activity: SixArrowActivity):(Throwable)->Unit{
    override fun invoke(t: Throwable) {
        t.printStackTrace()
        activity.iv_nodata!!.visibility = View.VISIBLE
        activity.loadding!!.clearLoadingAnim()
    }
}
