/*
 * Binds hot-money attention rows to their list item: name, code, net buy, seat explanation, then
 * price, change amount and change rate. The price views take the row's own strings, or the
 * StockUtil output for them once parsed. A quote for the code in eventMap then overrides name and
 * the price views. setDataList replaces that map and redraws the whole list.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.IdleFundAttentionData
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils
import java.text.ParseException
import java.util.HashMap

/**
 *游资adapter
 */
class NewYouZiAdapter : BaseQuickAdapter<IdleFundAttentionData, BaseViewHolder>(R.layout.new_item_bangdan_youzi) {

    /**
     * Keyed by Utils.withPrefixCode of the stock code and empty until setDataList is called.
     */
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: IdleFundAttentionData?) {
        if(item==null){
            return
        }
        try {
            helper?.setText(R.id.tv_name, item.chineseName)
            helper?.setText(R.id.tv_zhengquan, item.code)
            // netBuy is scaled by 10000 before formatting, so a netBuy of 1.5 reaches
            // FormatUtils.yuanFormat2 as 15000.0.
            FormatUtils.yuanFormat2(item.netBuy * 10000.0, helper?.getView<TextView>(R.id.tv_buy))
            helper?.setText(R.id.tv_xiwei,item.explanation)
            if (item!!.curPrice == "-"||item!!.upDownNum == "-"||item!!.upDownRate=="-"){//行情缺失时直接显示原始文本
                helper?.setText(R.id.tv_noe_jiage, item.curPrice)
                helper?.setText(R.id.tv_titan_num, item.upDownNum)
                helper?.setText(R.id.tv_titan_rate, item.upDownRate)
            }else{
                //先用游资数据赋值
                item.curPrice?.toFloat()?.let { curPrice ->
                    item.upDownRate?.replace("%", "")?.toFloat()?.let { upDownRate ->
                        StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_noe_jiage), curPrice, upDownRate, 0, "-")
                    }
                }
                // The row carries no suspension flag, so 0 is passed as that argument in every
                // call of this branch; "3.2%" becomes 3.2 before use.
                item.upDownRate?.replace("%", "")?.toFloat()?.let { upDownRate ->
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_rate), upDownRate, 0, "%")
                }
                item.upDownNum?.toFloat()?.let { upDownNum ->
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_num), upDownNum, 0, "")
                }
                //有行情数据时覆盖显示
                val oneMemberStkData: StkData.Data.RepDataStkData? = eventMap[Utils.withPrefixCode(item.code)];
                // Unlike the recommendation adapter, a quote here replaces the name but leaves the
                // code text from the row.
                if (oneMemberStkData != null) {
                    helper?.setText(R.id.tv_name, oneMemberStkData.zhongWenJianCheng)
                    StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_noe_jiage), oneMemberStkData.zuiXinJia, oneMemberStkData.zhangFu, oneMemberStkData.shiFouTingPai, "-")
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_num), oneMemberStkData.zhangDie, oneMemberStkData.shiFouTingPai, "")
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_rate), oneMemberStkData.zhangFu, oneMemberStkData.shiFouTingPai, "%")
                }
            }
        }catch (e:ParseException){
            // A bad number is only logged; views set before it keep their new values.
            e.printStackTrace()
        }catch (e:NumberFormatException){
            e.printStackTrace()
        }
    }

}
