/*
 * Gives the multi-type adapter each row's view type directly from StockGroupItem.type, the same
 * value the row click listener switches on.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.StockGroupItem

import com.chad.library.adapter.base.util.MultiTypeDelegate

class StockGroupTypeDelegate : MultiTypeDelegate<StockGroupItem>() {

    override fun getItemType(t: StockGroupItem?): Int {
        return t!!.type
    }
}
