/*
 * Binds each EffectRankBean to an item_effect_rank row: name, code and effect are shown as-is,
 * then the fund string picks a skin-aware color and is formatted as money, while price and change
 * are drawn by StockUtil using the suspension flag.
 */
package cn.cyvoza.stockalert.adapter

import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.EffectRankBean
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import skin.support.content.res.SkinCompatResources

class MediaHotRankAdapter : BaseQuickAdapter<EffectRankBean, BaseViewHolder>(R.layout.item_effect_rank) {


    override fun convert(helper: BaseViewHolder?, item: EffectRankBean?) {
        if (item == null)
            return
        helper?.setText(R.id.tv_gupiao, item.eCodeName)
        helper?.setText(R.id.tv_dijia, item.eCode)
        helper?.setText(R.id.tv_power, item.effect)
        // The numeric fields are strings; if any fails to parse, the exception is printed and the
        // views later in this block are not updated for this row.
        try {
            val f = item.fund.toFloat()
            var colorId: Int? = null
            // For example, fund "-1.5" gives f = -1.5 and the stockDown color, "0" gives the
            // normal text color.
            colorId = when {
                f == 0f -> R.color.colorTextNormal
                f > 0 -> R.color.colorPrimaryRed
                else -> R.color.stockDown
            }
            helper?.setTextColor(R.id.tv_zijin, SkinCompatResources.getInstance().getColor(colorId))
            FormatUtils.yuanFormat2(f.toDouble(), helper?.getView<TextView>(R.id.tv_zijin))

            StockUtil.setZuiXinJiaText(helper?.getView<TextView>(R.id.tv_pneg), item.curPrice.toFloat(), item.upDownRate.toFloat(), item.ShiFouTingPai, "-")
            StockUtil.setCustomStockZhangfu(helper?.getView<TextView>(R.id.tv_chg), item.upDownRate.toFloat(), item.ShiFouTingPai)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
