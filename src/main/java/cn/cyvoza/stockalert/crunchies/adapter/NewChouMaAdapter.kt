/*
 * Binds one ranking row per CmjzBean: code, name, stockHolder figures, then the price, up/down and
 * rate cells. convert first draws the snapshot strings the bean carries. When eventMap holds a
 * quote for the same stock, convert draws those cells again, so the live values win for any row
 * that has one. setDataList swaps in a new quote map and rebinds the whole list, and convert reads
 * that map on every bind.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.CmjzBean
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils

import java.text.ParseException
import java.util.HashMap

class NewChouMaAdapter :
    BaseQuickAdapter<CmjzBean, BaseViewHolder>(R.layout.new_item_bangdan_gudong) {
    // Real-time quotes keyed by prefixed stock code
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: CmjzBean?) {
        if (item == null) return

        try {
            // The displayed code drops its market prefix, while the lookup further down adds one,
            // since eventMap keys carry the prefix.
            helper?.setText(R.id.tv_sscode, Utils.noPrefixCode(item.eCode))
            helper?.setText(R.id.tv_ssname, item.chineseName)

            // Without stockHolder data, tv_zjzb and tv_num are not touched on this bind.
            if (item.stockHolder != null) {

                // Hbbh is passed through FormatUtils.save2Radix as text and gets a percent sign
                // appended.
                helper?.setText(R.id.tv_zjzb, "${
                FormatUtils.save2Radix(item.stockHolder?.Hbbh.toString()) + "%"
                }")

                helper?.setText(R.id.tv_num, "${item.stockHolder?.Gdzhs}")

            }

            // A "-" in any of the three fields shows the raw strings as they are, and the live map
            // is not consulted for this row.
            if (item.curPruce != "-" && item.unDownNum != "-" && item.upDownRate != "-") {
                // The rate text has its percent sign stripped before parsing, so "2.35%" becomes
                // 2.35f. The 0 fourth argument stands where the live path passes
                // realData.shiFouTingPai.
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
                item.upDownRate?.replace("%", "")?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangfu),
                        it
                        ,0,
                        "%"
                    )
                }
                item.unDownNum?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangdie),
                        it
                        ,0,
                        ""
                    )
                }

                val ssCode = Utils.withPrefixCode(item.eCode)
                val realData = eventMap[ssCode]
                if (realData != null) {
                    // realData.zhongWenJianCheng replaces the bean's name only when it is
                    // non-null.
                    realData.zhongWenJianCheng?.apply {
                        helper?.setText(R.id.tv_ssname, this)
                    }
                    // These run after the snapshot calls above, so they overwrite the same three
                    // views.
                    StockUtil.setZuiXinJiaText(
                        helper?.getView(R.id.tv_zuixinjia),
                        realData.zuiXinJia,
                        realData.zhangFu,
                        realData.shiFouTingPai,"-"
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
