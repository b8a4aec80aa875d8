/*
 * Binds institution recommendation rows to the hot-stock item layout, starting with count, name,
 * code and a two-decimal target price range. Price and change views come from the row's own
 * strings, or from a quote looked up in eventMap, which overrides them. setDataList swaps the
 * quote map and redraws every row, so quotes that arrive later refresh the list.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import android.annotation.SuppressLint
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.InstitutionRecommendData
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils
import java.text.ParseException
import java.util.HashMap

/**
 * 制定推荐adapter
 */
class NewTuiJianAdapter: BaseQuickAdapter<InstitutionRecommendData,BaseViewHolder>( R.layout.new_item_bangdan_hot_stock)

{
    /**
     * Quotes keyed by Utils.withPrefixCode of a stock code; it starts empty, so rows show only
     * recommendation data until setDataList runs.
     */
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }


    @SuppressLint("SetTextI18n")
    override  fun convert(helper: BaseViewHolder?, item: InstitutionRecommendData?) {
        if(item == null){//数据为空时不绑定
            return
        }
        try{
            helper?.setText(R.id.tv_recomment, item.count)
            helper?.setText(R.id.tv_name, item.sName)
            helper?.setText(R.id.tv_zhengquan, item.sCode)
            // With minFTargetPriceL "12.5" and maxFTargetPriceH "15" the view reads "12.50-15.00";
            // a non-numeric bound throws NumberFormatException, caught below, and the views after
            // it stay unbound for this row.
            helper?.setText(R.id.tv_guess_price,"%.2f".format(item.minFTargetPriceL?.toFloat())+"-"+"%.2f".format(item.maxFTargetPriceH?.toFloat()))

            // One "-" sends all three fields through as plain text, because parsing "-" to a float
            // would throw.
            if (item!!.curPrice == "-"||item!!.upDownNum == "-"||item!!.upDownRate=="-"){//行情缺失时直接显示原始文本
                helper?.setText(R.id.tv_noe_jiage, item.curPrice)
                helper?.setText(R.id.tv_titan_num, item.upDownNum)
                helper?.setText(R.id.tv_titan_rate, item.upDownRate)
            }else{
                //先用推荐数据赋值
                item.curPrice?.toFloat()?.let { curPrice ->
                    item.upDownRate?.replace("%", "")?.toFloat()?.let { upDownRate ->
                        item.ShiFouTingPai?.toInt()?.let { shiFouTingPai ->
                            StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_noe_jiage), curPrice, upDownRate, shiFouTingPai, "-")
                        }
                    }
                }
                // Each view is set only when its value and ShiFouTingPai are non-null; a null
                // skips that view instead of clearing it.
                item.upDownNum?.toFloat()?.let { upDownNum ->
                    item.ShiFouTingPai?.toInt()?.let { shiFouTingPai ->
                        StockUtil.setColorText(helper?.getView(R.id.tv_titan_num), upDownNum, shiFouTingPai, "")
                    }
                }
                item.upDownRate?.replace("%", "")?.toFloat()?.let { upDownRate ->
                    item.ShiFouTingPai?.toInt()?.let { shiFouTingPai ->
                        StockUtil.setColorText(helper?.getView(R.id.tv_titan_rate), upDownRate, shiFouTingPai, "%")
                    }
                }
                //有行情数据时覆盖显示
                val oneMemberStkData: StkData.Data.RepDataStkData? = eventMap[Utils.withPrefixCode(item.sCode)];
                // A quote wins over the recommendation fields; the code shown is the quote's obj
                // with its prefix removed by Utils.noPrefixCode.
                if (oneMemberStkData != null) {
                    helper?.setText(R.id.tv_name, oneMemberStkData.zhongWenJianCheng)
                    helper?.setText(R.id.tv_zhengquan, Utils.noPrefixCode(oneMemberStkData.obj))
                    StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_noe_jiage), oneMemberStkData.zuiXinJia, oneMemberStkData.zhangFu, oneMemberStkData.shiFouTingPai, "-")
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_num), oneMemberStkData.zhangDie, oneMemberStkData.shiFouTingPai, "")
                    StockUtil.setColorText(helper?.getView(R.id.tv_titan_rate), oneMemberStkData.zhangFu, oneMemberStkData.shiFouTingPai, "%")
                }
            }
        }catch (e:ParseException) {
            // Parse failures are only logged, so views set before the failing line keep their new
            // text and the rest are left as they were.
            e.printStackTrace()
        }catch (e:NumberFormatException) {
            e.printStackTrace()
        }
    }

}
