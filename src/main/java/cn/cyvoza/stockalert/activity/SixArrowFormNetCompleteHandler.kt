/*
 * Ends the pull-to-refresh animation once the refresh request's stream completes.
 */
package cn.cyvoza.stockalert.activity

class SixArrowFormNetCompleteHandler(private val activity: SixArrowActivity) : () -> Unit {
    override fun invoke() {
        activity.easy_refresh!!.refreshComplete()
    }
}
