/*
 * Renders a two-level list in which group rows are HotStockReportV2 entries and child rows are
 * HotStockReportV2.Report entries, each mapped to its own layout by item type. convert picks the
 * binding by view type and casts the item to match, so every item's type must agree with its
 * class. Tapping a group row expands or collapses its children in place. Clicks on the avatar, the
 * report icon and a child's ll_report2 are only registered here and reach the adapter's item child
 * click listener.
 */
package cn.cyvoza.stockalert.stock_detail.analysis

import android.view.View
import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvoza.Extras

import java.math.BigDecimal
import java.util.Locale

class ExpandableItemAdapter(datas: List<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
    init {
        addItemType(Extras.GROUP_ITEM_TYPE, R.layout.item_report_group_white)
        addItemType(Extras.SUB_ITEM_TYPE, R.layout.item_report_child_white)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            Extras.GROUP_ITEM_TYPE -> {
                item?.apply {
                    // Throws ClassCastException if a group-type item is not a HotStockReportV2.
                    val v = this as HotStockReportV2
                    Glide.with(mContext).load(v.photo2).apply(RequestOptions().circleCrop()).into(helper.getView<ImageView>(R.id.img))
                    helper.setText(R.id.name, v.name)
                    // Rounds half up to two places, then goes through Double, so trailing zeros
                    // are dropped. For example, 66.666 becomes "66.67%" and 50 becomes "50.0%".
                    helper.setText(R.id.win_rate, "${BigDecimal(v.winRate).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}%")
                    v.reportDate?.run {
                        // Shows the first ten characters of the date; a null or shorter value
                        // leaves the view's current text as is.
                        if (this.length >= 10) {
                            helper.setText(R.id.date, this.subSequence(0, 10))
                        }
                    }
                    // Both bounds at zero mean there is no target price, so "-" is shown.
                    if (v.fTargetPriceL == 0.0 && v.fTargetPriceH == 0.0)
                        helper.setText(R.id.price, "-")
                    else {
                        // Compares the bounds after formatting, so bounds that agree to two
                        // decimals collapse to one value. For example, 12.001 and 12.004 show
                        // "12.00", while 12 and 13.5 show "12.00-13.50元".
                        val min = String.format(Locale.CHINA, "%.2f", v.fTargetPriceL)
                        val max = String.format(Locale.CHINA, "%.2f", v.fTargetPriceH)
                        if (min == max) {
                            helper.setText(R.id.price, String.format(Locale.CHINA, "%.2f", v.fTargetPriceL))
                        } else {
                            helper.setText(R.id.price, String.format(Locale.CHINA, "%.2f-%.2f元", v.fTargetPriceL, v.fTargetPriceH))
                        }
                    }

                    // setGone shows the arrow only when the group has children and removes it from
                    // layout otherwise.
                    helper.setGone(R.id.arrow, v.isHasChild())


                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The position is read at click time, not bind time, because expanding
                            // or collapsing earlier groups inserts or removes rows and shifts it.
                            val pos = helper.adapterPosition
                            if (v.isExpanded()) {
                                // collapse and expand remove or insert this group's sub items
                                // directly below pos.
                                collapse(pos)
                            } else {
                                expand(pos)
                            }
                        }

                    })
                }
                helper.addOnClickListener(R.id.img)
                helper.addOnClickListener(R.id.iv_report)
            }

            Extras.SUB_ITEM_TYPE -> {
                item?.apply {
                    // Child rows follow the same date and price rules as groups but write to the
                    // date2 and price2 views.
                    val v = this as HotStockReportV2.Report
                    v.reportDate?.run {
                        if (this.length >= 10) {
                            helper.setText(R.id.date2, this.subSequence(0, 10))
                        }
                    }
                    if (v.fTargetPriceL == 0.0 && v.fTargetPriceH == 0.0)
                        helper.setText(R.id.price2, "-")
                    else {
                        val min = String.format(Locale.CHINA, "%.2f", v.fTargetPriceL)
                        val max = String.format(Locale.CHINA, "%.2f", v.fTargetPriceH)
                        if (min == max) {
                            helper.setText(R.id.price2, String.format(Locale.CHINA, "%.2f", v.fTargetPriceL))
                        } else {
                            helper.setText(R.id.price2, String.format(Locale.CHINA, "%.2f-%.2f元", v.fTargetPriceL, v.fTargetPriceH))
                        }
                    }
                }
                helper.addOnClickListener(R.id.ll_report2)
            }
        }
    }
}
