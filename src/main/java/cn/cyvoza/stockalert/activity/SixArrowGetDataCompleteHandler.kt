/*
 * Stops the loading animation once the initial data stream completes.
 */
package cn.cyvoza.stockalert.activity

class SixArrowGetDataCompleteHandler(private val activity: SixArrowActivity) : () -> Unit {
    override fun invoke() {
        activity.loadding!!.clearLoadingAnim()
    }
}
