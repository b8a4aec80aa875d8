/*
 * Binds hot convertible-bond rows (KzHotStockBean) into list items in two passes. The first pass
 * uses the bean's own strings. Then, if eventMap holds an entry for the bond code whose obj
 * matches it, live data overwrites name, price, change and fund flow. setDataList replaces that
 * map and redraws every row. In both passes, fund flow is truncated to a whole number and colored
 * by its sign before formatting.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.KzHotStockBean
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import skin.support.content.res.SkinCompatResources

/**
 * 热门可转债
 */
class NewKzHotStockAdapter() : BaseQuickAdapter<KzHotStockBean, BaseViewHolder>(R.layout.new_item_bangdan_effect_rank) {
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()
    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: KzHotStockBean?) {
        if (item == null) return
        val name = item.name
        if (name != null && helper != null) {
            helper.setText(R.id.tv_name, name)
        }
        helper?.setText(R.id.tv_code, item.code)
        // Raw fund flow and change text are set first, so they still show when the parsing below
        // skips them.
        helper?.setText(R.id.tv_zijin,item.fundFlow)
        helper?.setText(R.id.tv_percent,item.zhangFu)
        StockUtil.setBDEffect(helper?.getView(R.id.tv_huanshou),2,item.effect)
        item.zhangFu?.toFloatOrNull()?.let { StockUtil.setBDZhangfuText(helper?.getView(R.id.tv_percent), it, 0) }
        if (item.fundFlow != null&&""!= item.fundFlow && item.fundFlow?.toFloatOrNull() != null) {

            // Fractions are truncated toward zero: "0.7" becomes 0 and gets the normal color,
            // while "-1234.9" becomes -1234 and gets stockDown. Positive values use
            // colorPrimaryRed.
            val zijin = item.fundFlow.toFloat().toLong()
            helper?.setTextColor(R.id.tv_zijin,SkinCompatResources.getInstance().getColor(if (zijin == 0.toLong()) R.color.colorTextNormal else if (zijin > 0) R.color.colorPrimaryRed else R.color.stockDown))
            FormatUtils.yuanFormat2(zijin.toDouble(), helper?.getView(R.id.tv_zijin))
        }

        // A "-" price is shown as plain text. Any other price goes through setZuiXinJiaText, with
        // the change defaulting to 0 when it is missing or unparsable.
        if ("-"==item.nowPrice){
            helper?.setText(R.id.tv_price,item.nowPrice)
        }else{
            val nowPrice = item.nowPrice
            if (nowPrice != null) {
                val price = nowPrice.toFloat()
                val zhangFu = item.zhangFu?.toFloatOrNull() ?: 0f
                StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_price), price, zhangFu, 0, "-")
            }
        }

        val data = eventMap[item.code]
        // Live data applies only when the entry's obj equals the row code, so an entry stored
        // under a mismatched key is ignored.
        if (data != null && item.code == data?.obj) {
            helper?.setText(R.id.tv_name, data?.zhongWenJianCheng)
            StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_price), data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
            StockUtil.setBDZhangfuText(helper?.getView(R.id.tv_percent), data.zhangFu, data.shiFouTingPai)
            try {
                // A null live fund flow counts as 0 and gets the normal color. An unparsable one
                // throws before any view is touched and is caught, so the first-pass text and
                // color stay.
                val zijin = data.ziJinJingLiuRu?.toFloat()?.toLong() ?: 0L
                helper?.setTextColor(R.id.tv_zijin, SkinCompatResources.getInstance().getColor(if (zijin == 0.toLong()) R.color.colorTextNormal else if (zijin > 0) R.color.colorPrimaryRed else R.color.stockDown))
                FormatUtils.yuanFormat2(zijin.toDouble(), helper?.getView(R.id.tv_zijin))

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
