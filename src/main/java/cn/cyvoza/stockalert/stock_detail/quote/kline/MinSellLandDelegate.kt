/*
 * Lets a multi-type adapter choose each BuySellData row's layout from the item's itemType field.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.bean.BuySellData
import com.chad.library.adapter.base.util.MultiTypeDelegate

internal class MinSellLandDelegate:MultiTypeDelegate<BuySellData>(){
    override fun getItemType(t: BuySellData): Int {
        return t.itemType
    }
}
