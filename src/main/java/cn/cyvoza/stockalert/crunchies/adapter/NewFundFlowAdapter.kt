/*
 * Binds one FundFlowData row: code, the ZiJinJingLiuRu amount, name, a Rate percentage and the
 * price cells. The item's price cells are drawn only when its ChengJiaoE is positive. A live quote
 * from eventMap is then applied separately from that branch, and the quote's own chengJiaoE
 * decides whether the percentage and live prices appear. The percentage always comes from
 * item.Rate, even on the live path. setDataList replaces the quote map and rebinds all rows.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.FundFlowData
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils

import java.text.ParseException
import java.util.HashMap

class NewFundFlowAdapter : BaseQuickAdapter<FundFlowData, BaseViewHolder>(R.layout.new_item_bangdan_zijin) {
    // Real-time quotes keyed by prefixed stock code
    var eventMap: Map<String, StkDataDetail.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkDataDetail.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }
    override fun convert(helper: BaseViewHolder?, item: FundFlowData?) {
        if (item == null) return

        try {
            // A null code shows "-"; otherwise the market prefix is stripped for display.
            helper?.setText(R.id.tv_sscode,if (item.code==null)"-" else Utils.noPrefixCode(item.code))

            // ZiJinJingLiuRu is parsed to a Double and written into tv_zijin by
            // FormatUtils.yuanFormat2.
            FormatUtils.yuanFormat2(item.ZiJinJingLiuRu.toDouble(),helper?.getView(R.id.tv_zijin))

            // The code is stripped of any prefix and then prefixed again to match eventMap's
            // prefixed keys. A null code is passed through as null.
            val ssCode = Utils.withPrefixCode(if (item.code==null)null else Utils.noPrefixCode(item.code))
            val realData = eventMap[ssCode]
            helper?.setText(R.id.tv_ssname, item.chineseName)

            // A ChengJiaoE of zero or less shows "--" for the percentage, and this branch leaves
            // the price cells unset.
            if (item.ChengJiaoE.toLong()<=0){
                helper?.setText(R.id.tv_pct,"--")
            }else{
                // Rate is treated as a fraction: "0.1234" becomes 12.34, formatted to one decimal
                // as "12.3%".
                helper?.setText(R.id.tv_pct, "%.1f".format(item.Rate.toFloat()*100)+"%")
                // Inside the positive-ChengJiaoE branch, a "-" in any quote field shows the raw
                // strings instead.
                if (item.curPrice != "-" && item.upDownNum != "-" && item.upDownRate != "-") {
                    item.curPrice?.toFloat()?.let { price ->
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
                    item.upDownNum?.toFloat()?.let {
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
                } else {
                    helper?.setText(R.id.tv_zuixinjia, item.curPrice)
                    helper?.setText(R.id.tv_zhangdie, item.upDownNum)
                    helper?.setText(R.id.tv_zhangfu, item.upDownRate)
                }
            }
            // This runs whether or not the snapshot branch drew anything, so a live quote can fill
            // cells the item left unset.
            if (realData != null) {
                // The name is set from realData.zhongWenJianCheng without a null check, unlike the
                // ChouMa adapter.
                helper?.setText(R.id.tv_ssname, realData.zhongWenJianCheng)
                // The live chengJiaoE overrides the item's value. Zero or less shows "--" even if
                // ChengJiaoE was positive, and the live price cells are then skipped.
                if (realData.chengJiaoE<=0){
                    helper?.setText(R.id.tv_pct,"--")
                }else{
                    // This is the same computation as above and still reads item.Rate, not the
                    // live quote.
                    helper?.setText(R.id.tv_pct, "%.1f".format(item.Rate.toFloat()*100)+"%")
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
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

}
