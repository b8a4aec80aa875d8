/*
 * Binds each SixDimenBean row to the item_bangdan_arrow layout, showing the name, a shortened
 * code, the price, the percent change and a six-segment arrow strip. BaseQuickAdapter calls
 * convert for each row as it is shown. convert first writes the price and percent from the bean's
 * own fields. If eventMap has an entry keyed by the bean's full code, it then overwrites both with
 * that entry's values. setData swaps in a whole new map and rebinds every row, so the map's keys
 * must match the beans' code strings exactly, before the two-character trim used for display.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.ParseException
import java.util.HashMap

/**
 * The layout id passed to the base constructor is inflated for every row, so all views touched in
 * convert must exist in that one layout.
 */
class NewSixDimenAdapter : BaseQuickAdapter<SixDimenBean, BaseViewHolder>(R.layout.item_bangdan_arrow) {

    /**
     * This is a lateinit property, so reading it before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var list: List<SixDimenBean>

    /**
     * Starts as an empty map, so every lookup in convert returns null and rows show only the
     * bean's own values until setData is called.
     */
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    /**
     * Stores the caller's map by reference rather than copying it, so later changes to that map
     * show up in any rows bound afterwards, even without another call.
     */
    fun setData(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        // Rebinds all rows so the rows already on screen re-read the new map; without this, only
        // rows scrolled into view later would pick up the new values.
        notifyDataSetChanged()
    }

    /**
     * A null item returns at once and leaves the holder's views as they were; every other write
     * goes through the nullable helper, so a null helper makes each call a no-op.
     */
    override fun convert(helper: BaseViewHolder?, item: SixDimenBean?) {
        item ?: return
        try {
            // Looks up by the untrimmed code; a missing key or a null code gives null, and the
            // quote step below is then skipped.
            val data = eventMap[item.code]
            // Drops the first two characters for display, e.g. "AB123456" becomes "123456". A code
            // shorter than two characters throws StringIndexOutOfBoundsException, which is not a
            // ParseException and so is not caught below.
            val code = if (item.code != null) item.code!!.substring(2, item.code!!.length) else null
            helper?.setText(R.id.tv_name, item.codeName)
            helper?.setText(R.id.tv_code, code)
            // The price is written only when both nPrice and zhangFu are non-null. The 0 here
            // fills the slot that the quote branch fills with shiFouTingPai, and "-" is passed in
            // both places.
            item.nPrice?.toFloat()?.let {
                item.zhangFu?.toFloat()?.let { it2 ->
                    StockUtil.setZuiXinJiaText(helper?.getView<TextView>(R.id.tv_price),
                            it, it2, 0, "-")
                }
            }
            // The percent is written independently of the price, so a bean with a zhangFu value
            // but no nPrice updates tv_precent while leaving tv_price as the holder last had it.
            item.zhangFu?.toFloat()?.let {
                StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_precent), it, 0)
            }
            // Runs after the bean values on purpose: when a map entry exists, its zuiXinJia,
            // zhangFu and shiFouTingPai replace what the bean wrote, so the map always wins for
            // these two views.
            data?.let {
                StockUtil.setZuiXinJiaText(helper?.getView<TextView>(R.id.tv_price),
                        data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
                StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_precent), data.zhangFu, data.shiFouTingPai)
            }
            //6日标记
            val day = item.day
            // Every branch sets all six backgrounds, all six labels and all six marker
            // visibilities. Holders are reused between rows, so any view a branch skipped would
            // keep the previous row's state. For example, day = 3 gives segments 1–3 the filled
            // drawables (left, center, center), segments 4–5 center_none and segment 6 right_none.
            // It also writes "3" only into tv_arrow3 and shows only view_arrow3.
            when (day) {
                // With zero, every segment uses its "none" drawable, all labels are emptied and
                // all markers are hidden.
                0 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left_none)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)
                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, "")
                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, false)
                }
                // With one, only the first segment switches to the filled left drawable, and the
                // count sits under the first marker.
                1 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)
                    helper?.setText(R.id.tv_arrow1, day.toString())
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, "")
                    helper?.setVisible(R.id.view_arrow1, true)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, false)
                }
                // Each further value fills one more center segment and moves the label and the
                // visible marker to that same position.
                2 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)

                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, day.toString())
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, "")

                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, true)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, false)

                }
                // Same pattern as before, with the filled run reaching the third segment.
                3 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)

                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, day.toString())
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, "")

                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, true)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, false)
                }
                // The filled run reaches the fourth segment; the fifth and sixth stay empty.
                4 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center_none)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)

                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, day.toString())
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, "")

                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, true)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, false)
                }
                // Five filled segments; the right end still uses right_none because only six or
                // more fills it.
                5 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right_none)

                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, day.toString())
                    helper?.setText(R.id.tv_arrow6, "")

                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, true)
                    helper?.setVisible(R.id.view_arrow6, false)
                }
                // Six fills every segment including the right end, which is the only case apart
                // from else that uses bg_arrow_right.
                6 -> {
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right)
                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, day.toString())
                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, true)
                }
                else -> {
                    // Any other value, including negatives and numbers above six, draws the same
                    // full strip as six. The raw number goes into the sixth label, e.g. day = 9
                    // shows "9" under the last marker.
                    helper?.setBackgroundRes(R.id.view_dimen_1, R.drawable.bg_arrow_left)
                    helper?.setBackgroundRes(R.id.view_dimen_2, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_3, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_4, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_5, R.drawable.bg_arrow_center)
                    helper?.setBackgroundRes(R.id.view_dimen_6, R.drawable.bg_arrow_right)
                    helper?.setText(R.id.tv_arrow1, "")
                    helper?.setText(R.id.tv_arrow2, "")
                    helper?.setText(R.id.tv_arrow3, "")
                    helper?.setText(R.id.tv_arrow4, "")
                    helper?.setText(R.id.tv_arrow5, "")
                    helper?.setText(R.id.tv_arrow6, day.toString())
                    helper?.setVisible(R.id.view_arrow1, false)
                    helper?.setVisible(R.id.view_arrow2, false)
                    helper?.setVisible(R.id.view_arrow3, false)
                    helper?.setVisible(R.id.view_arrow4, false)
                    helper?.setVisible(R.id.view_arrow5, false)
                    helper?.setVisible(R.id.view_arrow6, true)
                }
            }
        } catch (e: ParseException) {
            // Only ParseException is caught and printed, and the row is then left partly bound.
            // Any other exception thrown in the try block passes on to the caller.
            e.printStackTrace()
        }
    }
}
