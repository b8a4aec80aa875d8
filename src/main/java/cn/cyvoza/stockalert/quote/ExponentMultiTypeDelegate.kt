package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.webservice.dzh_modle.StkData.Data.RepDataStkData
import com.chad.library.adapter.base.util.MultiTypeDelegate

/**
 * The row type of QuoteExponentFragment's list is the item's own type: 0 an index card, 1 the
 * "more" card, 2 the edit card.
 */
class ExponentMultiTypeDelegate : MultiTypeDelegate<RepDataStkData>() {
    override fun getItemType(t: RepDataStkData): Int = t.type
}
