/*
 * Binds Stocktheme search results to new_search_stock_item rows. The category string picks the tag
 * label and background: "stock" shows the add button, whose icon follows is_favor, while "theme"
 * and every other value, which falls to the index style, hide it. Clicks on add_stock go to the
 * adapter's child click listener. Effect and change are then drawn through StockUtil.
 */
package cn.cyvoza.stockalert.adapter

import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.Stocktheme
import cn.cyvoza.stockalert.util.StockUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.ParseException

class NewStockSearchAdapter : BaseQuickAdapter<Stocktheme, BaseViewHolder>(R.layout.new_search_stock_item) {

    override fun convert(helper: BaseViewHolder?, item: Stocktheme?) {
        if (item == null) {
            return
        }
        helper?.setText(R.id.name, item.name)
        helper?.setText(R.id.code, item.code)
        // A null ZuiXinJia passes null to %.2f, which formats as the text "null".
        helper?.setText(R.id.price, String.format("%.2f", item.ZuiXinJia?.toFloat()))
        if (item.is_favor ==1) {
            helper?.setImageResource(R.id.add_stock,R.drawable.ic_action_cancel_search)
        } else {
            helper?.setImageResource(R.id.add_stock,R.drawable.ic_action_add_search)
        }
        if (item.category=="stock"){
            helper?.setText(R.id.plate,"股票")
            helper?.setBackgroundRes(R.id.plate, R.drawable.bg_stock)
            helper?.setVisible(R.id.add_stock, true)
        } else if (item.category=="theme"){
            helper?.setText(R.id.plate,"板块")
            helper?.setBackgroundRes(R.id.plate, R.drawable.bg_plate)
            helper?.setVisible(R.id.add_stock, false)
        } else {
            helper?.setText(R.id.plate, "指数")
            helper?.setBackgroundRes(R.id.plate, R.drawable.bg_index)
            helper?.setVisible(R.id.add_stock, false)
        }

        helper?.addOnClickListener(R.id.add_stock)

        try {
            // A null effect is shown as 0.0.
            StockUtil.setPowerText(helper?.getView<TextView>(R.id.effect), 2, item.effect?.toDouble() ?: 0.0)
            // A missing ZhangFu shows a plain "0.00%" without the colored styling.
            if (item.ZhangFu==null){
                helper?.setText( R.id.zhangdie, "0.00%")
            } else {
                item.ZhangFu?.toFloat()?.let {
                    StockUtil.setColorText(helper?.getView<TextView>(R.id.zhangdie), it, 0, "%")
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

}
