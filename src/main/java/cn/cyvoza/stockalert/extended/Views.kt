package cn.cyvoza.stockalert.extended

import android.view.View
import android.widget.TextView

/**
 * A click handler that ignores clicks coming within time milliseconds of the last one it ran.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, callBack: (T) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last > time || last == 0L) {
            last = now
            @Suppress("UNCHECKED_CAST")
            callBack(it as T)
        }
    }
}

/** clickWithTrigger with the default time, for the block given in parentheses. */
fun <T : View> T.clickWithTrigger(block: (T) -> Unit) = clickWithTrigger(600, block)

/** true shows the view, false removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** true shows the view, false hides it but keeps its space (INVISIBLE). */
fun View.setInVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun TextView.getTextStr(): String = text.toString()
