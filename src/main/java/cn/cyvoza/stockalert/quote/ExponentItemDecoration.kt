package cn.cyvoza.stockalert.quote

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.cyvoza.stockalert.util.DisplayUtils

/**
 * Spaces the index cards of QuoteExponentFragment 10dp apart, with 10dp before the first and
 * after the last.
 */
class ExponentItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = DisplayUtils.dip2px(10f)
        if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = DisplayUtils.dip2px(10f)
        }
    }
}
