/*
 * Binds one InstitutionSurveyData row: code, surveyCount, name, the price cells and a survey-date
 * line with the weekday appended. The price, up/down and rate cells are first drawn from the
 * item's own strings. They are redrawn from a live quote when eventMap has one for the prefixed
 * code. setDataList replaces that map and rebinds every row. ll_report is registered as a child
 * click target, so the host's child-click listener handles that tap.
 */
package cn.cyvoza.stockalert.crunchies.adapter

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.crunchies.bean.InstitutionSurveyData
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.util.Utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap

class NewDiaoYanAdapter :
    BaseQuickAdapter<InstitutionSurveyData, BaseViewHolder>(R.layout.new_item_bangdan_diaoyan) {
    /**
     * surveyDate must match this pattern. Otherwise the ParseException ends the bind before
     * tv_jigou is set.
     */
    private val df_buy = SimpleDateFormat("yyyy-MM-dd")
    /**
     * The pattern EEE yields the abbreviated weekday name in the default locale.
     */
    private val df_week = SimpleDateFormat("EEE")
    // Real-time quotes keyed by prefixed stock code
    var eventMap: Map<String, StkData.Data.RepDataStkData> = HashMap()

    fun setDataList(eventMap: Map<String, StkData.Data.RepDataStkData>) {
        this.eventMap = eventMap
        notifyDataSetChanged()
    }


    override fun convert(helper: BaseViewHolder?, item: InstitutionSurveyData?) {
        if (item == null) return


        try {
            // The lookup happens before the branch, but realData is only used when all three quote
            // fields are present.
            val ssCode = Utils.withPrefixCode(item.code)
            val realData = eventMap[ssCode]

            // The code is shown exactly as received, with no prefix stripping.
            helper?.setText(R.id.tv_sscode, item.code)
            helper?.setText(R.id.tv_num, item.surveyCount)
            helper?.setText(R.id.tv_ssname, item.chineseName)

            // A "-" in any field shows the raw text and skips the live quote entirely.
            if (item.curPrice != "-" && item.upDownNum != "-" && item.upDownRate != "-") {
                item.curPrice?.toFloat()?.let { price ->
                    item.upDownRate?.replace("%", "")?.toFloat()?.let { rate ->
                        StockUtil.setZuiXinJiaText(
                            helper?.getView(R.id.tv_zuixinjia),
                            price,
                            rate
                            , 0, "-"
                        )
                    }
                }
                item.upDownRate?.replace("%", "")?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangfu),
                        it,
                        0,
                        "%"
                    )
                }

                item.upDownNum?.toFloat()?.let {
                    StockUtil.setColorText(
                        helper?.getView(R.id.tv_zhangdie),
                        it
                        , 0, ""
                    )
                }

                // This is drawn last, so the live values replace the snapshot ones in the same
                // views.
                if (realData != null) {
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
                helper?.setText(R.id.tv_zuixinjia, item.curPrice)
                helper?.setText(R.id.tv_zhangdie, item.upDownNum)
                helper?.setText(R.id.tv_zhangfu, item.upDownRate)

            }
            // This is registered before the date is parsed, so a bad date does not leave the row
            // without its click target.
            helper?.addOnClickListener(R.id.ll_report)

            val date = df_buy.parse(item.surveyDate)
            val week = df_week.format(date)
            // The weekday text is appended directly after the date, with no separator.
            helper?.setText(R.id.tv_jigou, "调研日期: " + item.surveyDate + week)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }
}
