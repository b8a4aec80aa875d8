/*
 * Multi-type delegate that uses each StockGroupItem's own type field, unchanged, as its adapter
 * view type.
 */
package cn.cyvoza.stockalert.util

import cn.cyvoza.stockalert.bean.StockGroupItem

import com.chad.library.adapter.base.util.MultiTypeDelegate

class StockGroupTypeDelegate : MultiTypeDelegate<StockGroupItem>() {


    override fun getItemType(t: StockGroupItem): Int {
        return t.type
    }
}
