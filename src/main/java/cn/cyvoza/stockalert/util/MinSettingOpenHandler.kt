/*
 * Click handler that starts KlineMaSettingActivity from the given activity with no extras, then
 * closes the popup.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.cyvoza.stockalert.quote.KlineMaSettingActivity

import org.jetbrains.anko.internals.AnkoInternals

internal class MinSettingOpenHandler(
    private val context: Activity,
    private val pop: PopupWindow
) : Function1<LinearLayout, Unit> {

    override fun invoke(it: LinearLayout) {
        AnkoInternals.internalStartActivity(context, KlineMaSettingActivity::class.java, emptyArray())
        // Dismisses only while the popup is showing, so a repeated click does not dismiss it
        // twice.
        if (pop.isShowing) pop.dismiss()
    }
}
