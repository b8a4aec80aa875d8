/*
 * Binds turnover-ranking rows (HslBean) into list items, preferring live quote data from eventMap
 * and otherwise parsing the bean's own percent strings. setDataList swaps in a new map, keyed like
 * the bean's eCode, and redraws every row, so each later convert call reads from it. Code and name
 * come from the bean first, and a matching live entry then overwrites name, price, change and
 * turnover.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.HslBean
import cn.cyvoza.stockalert.util.FormatUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils

/**
 * 换手率适配器
 */
class NewHuanShouAdapter : BaseQuickAdapter<HslBean, BaseViewHolder>(R.layout.new_item_bangdan_huanshou) {
    /**
     * Live quotes keyed by eCode; it starts empty, so rows render from bean data until setDataList
     * is called.
     */
    var eventMap: Map<String, StkDataDetail.Data.RepDataStkData> = HashMap()
    fun setDataList(eventMap: Map<String, StkDataDetail.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: HslBean?) {
        if (item == null) return

        val eCode = item.eCode
        if (eCode != null && helper != null) {
            helper.setText(R.id.tv_code, Utils.noPrefixCode(eCode))
        }

        val chineseName = item.chineseName
        if (chineseName != null && helper != null) {
            helper.setText(R.id.tv_name, chineseName)
        }

        val data = eventMap[item.eCode]
        if (data != null) {

            val zhongWenJianCheng = data.zhongWenJianCheng
            if (zhongWenJianCheng != null && helper != null) {
                helper.setText(R.id.tv_name, zhongWenJianCheng)
            }

            StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_price), data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
            StockUtil.setZhangfuText(helper?.getView(R.id.jtv_zdf), data.zhangFu, data.shiFouTingPai)

            // Null, empty or non-positive turnover shows "--"; for example "0" and "-1.2" both
            // give "--".
            if (data.huanShou == null || "" == data.huanShou||data.huanShou.toFloat()<=0) {
                helper?.setText(R.id.tv_huanshou, "--")
            } else {
                helper?.setText(R.id.tv_huanshou, FormatUtils.save2Radix(data.huanShou.toString()) + "%")
            }
        }else{//  请求data 为空 根据脱机数据 显示

            // Any parse failure below is caught, so the views after the failing step are left
            // unset for this row in this pass.
            try {
          val upDownRate = item.upDownRate
          if (upDownRate != null) {
              val zhangFu = upDownRate.replace("%","").toFloat()
              // The price is rounded to two decimals by formatting and reparsing, so "10.236"
              // becomes 10.24; 0 is passed where live data supplies shiFouTingPai.
              StockUtil.setZuiXinJiaText(helper?.getView(R.id.tv_price), String.format("%.2f", item.curPruce?.toFloat()).toFloat(), zhangFu, 0, "-")
          }
          StockUtil.setZhangfuText(helper?.getView(R.id.jtv_zdf), String.format("%.2f", item.upDownRate?.replace("%","")?.toFloat()).toFloat(), 0)
          // Non-positive turnover shows "--"; a null turnoverRate throws at !! and is handled by
          // the catch below.
          if (item.turnoverRate?.replace("%","")?.replace("%","")?.toFloat() !!>0){
              helper?.setText(R.id.tv_huanshou, FormatUtils.save2Radix(item.turnoverRate?.replace("%",""))+"%")
          }else{
              helper?.setText(R.id.tv_huanshou, "--")
          }
      }catch (e:Exception){
          e.printStackTrace()
      }
}

    }
}
