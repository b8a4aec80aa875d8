/*
 * On a failed refresh request, prints the error, shows the empty-data image and ends the
 * pull-to-refresh animation.
 */
package cn.cyvoza.stockalert.activity

import android.view.View

class SixArrowFormNetErrorHandler(private val activity: SixArrowActivity):(Throwable)->Unit{
    override fun invoke(t: Throwable) {
        t.printStackTrace()
        activity.iv_nodata!!.visibility = View.VISIBLE
        activity.easy_refresh!!.refreshComplete()
    }
}
