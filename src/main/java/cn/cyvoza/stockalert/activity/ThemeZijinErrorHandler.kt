/*
 * Error callback that prints the stack trace, then hides the activity's spot_loading view so the
 * loading spinner does not stay visible after an error.
 */
package cn.cyvoza.stockalert.activity

import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.view.SpotCircleLoadingView

class ThemeZijinErrorHandler(val subscriber: ThemeZijinSubscriber):(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        subscriber.activity.findViewById<SpotCircleLoadingView>(R.id.spot_loading)?.visibility = View.INVISIBLE
    }
}
