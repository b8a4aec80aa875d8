/*
 * Binds ThemeData rows: group and stock names as text, then the rate and effect strings, with any
 * "%" stripped, are parsed and styled through StockUtil.
 */
package cn.cyvoza.stockalert.adapter

import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ThemeData
import cn.cyvoza.stockalert.util.StockUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ThemeAdapter : BaseQuickAdapter<ThemeData, BaseViewHolder>(R.layout.layout_item_theme) {


    override fun convert(helper: BaseViewHolder?, item: ThemeData?) {
        if (item == null)
            return
        helper?.setText(R.id.tv_gupiao, item.industryGroup)
        helper?.setText(R.id.tv_longtou, item.stockName)

        try {
            StockUtil.setZhangfuText(helper?.getView<TextView>(R.id.tv_zhangfu), item.upDownRate.replace("%", "").toFloat(), 0)
            // Only effect is divided by 100, e.g. "12.5%" becomes 0.125, while the rate is passed
            // unscaled.
            StockUtil.setPowerText2(helper?.getView<TextView>(R.id.tv_power), 2, item.effect.replace("%", "").toDouble() / 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
