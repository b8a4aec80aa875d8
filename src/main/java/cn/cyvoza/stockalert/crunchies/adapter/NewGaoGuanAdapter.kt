/*
 * Binds one GgzzBean row: stockBrief, code, changeRate, the mrBigDuty text, changeAmount and the
 * price cells. The price, up/down and rate cells are drawn from the bean's strings. Only when none
 * of those is "-" are they redrawn from a live quote found in eventMap under the prefixed code.
 * setDataList swaps that map and rebinds every row, and convert reads it on each bind.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.GgzzBean
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils

import java.text.ParseException
import java.util.HashMap

class NewGaoGuanAdapter :
    BaseQuickAdapter<GgzzBean, BaseViewHolder>(R.layout.new_item_bangdan_gaoguan) {


    // Real-time quotes keyed by prefixed stock code
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: GgzzBean?) {

        if (item == null) return

        try {
            // stockBrief is only the initial name; a live quote may replace it further down.
            helper?.setText(R.id.tv_ssname, item.stockBrief)
            helper?.setText(R.id.tv_sscode, item.code)


            // Each "、" separator in mrBigDuty becomes "/", so "A、B" shows as "A/B" after the label
            // prefix.
            val s = item.mrBigDuty?.replace("、", "/")
            // changeRate is shown as received, with no parsing or coloring.
            helper?.setText(R.id.tv_inc_pct, item.changeRate)

            helper?.setText(R.id.tv_job, "职务：" + s)

            // A null or empty changeAmount shows "--". Anything else is parsed to a Double and
            // formatted into tv_inc by FormatUtils.yuanFormat2.
            if (item.changeAmount != null && item.changeAmount?.length!! > 0) {
                var s_changeAmount =  item.changeAmount!!.toDouble()
                FormatUtils.yuanFormat2(s_changeAmount, helper?.getView(R.id.tv_inc))
            } else {
                helper?.setText(R.id.tv_inc, "--")
            }

            // A "-" in any of the three fields shows the raw strings, and no live lookup happens.
            if (item.curPruce != "-" && item.unDownNum != "-" && item.upDownRate != "-") {
                item.curPruce?.toFloat()?.let { price ->
                    item.upDownRate?.replace("%", "")?.toFloat()?.let { rate ->
                        StockUtil.setZuiXinJiaText(
                            helper?.getView(R.id.tv_zuixinjia),
                            price,
                            rate
                            ,0,
                            "-"
                        )
                    }
                }
                // unDownNum also has a percent sign stripped before parsing, so "1.20%" and "1.20"
                // both give 1.2f.
                item.unDownNum?.replace("%", "")?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangdie),
                        it
                        ,0,
                        ""
                    )
                }
                item.upDownRate?.replace("%", "")?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangfu),
                        it
                        ,0,
                        "%"
                    )
                }

                // The live lookup sits inside the quoted branch, so rows without quote fields
                // never pick up live prices.
                val ssCode = Utils.withPrefixCode(item.code)
                val realData = eventMap[ssCode]
                if (realData != null) {
                    // These calls run after the snapshot values, so the live name and prices
                    // overwrite them in the same views.
                    helper?.setText(R.id.tv_ssname, realData.zhongWenJianCheng)
                    StockUtil.setZuiXinJiaText(
                        helper?.getView(R.id.tv_zuixinjia),
                        realData.zuiXinJia,
                        realData.zhangFu,
                        realData.shiFouTingPai, "-"
                    )

                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangdie),
                        realData.zhangDie,
                        realData.shiFouTingPai,
                        ""
                    )

                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangfu),
                        realData.zhangFu,
                        realData.shiFouTingPai,
                        "%"
                    )
                }

            } else {
                helper?.setText(R.id.tv_zuixinjia, item.curPruce)
                helper?.setText(R.id.tv_zhangdie, item.unDownNum)
                helper?.setText(R.id.tv_zhangfu, item.upDownRate)

            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }


    }
}
