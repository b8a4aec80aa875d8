/*
 * Click handler for an image that dismisses the dialog, but only while it is showing.
 */
package cn.cyvoza.stockalert.util

import android.app.Dialog
import android.widget.ImageView

internal class RewardCloseClickHandler(
    private val dialog: Dialog
) : Function1<ImageView, Unit> {

    override fun invoke(it: ImageView) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
