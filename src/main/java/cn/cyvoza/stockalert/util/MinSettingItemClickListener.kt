/*
 * Item click handler for the settings popup list, which dispatches on the row's type. Type 0 sets
 * the fuquan choice, type 1 the kline type, and any other type the nine setting. A tap on a row
 * that is already selected does nothing. Otherwise the branch saves the choice through Store,
 * moves isSelect to the tapped row, refreshes the adapter, posts an event on BusProvider and
 * closes the popup. Kline type and nine store the raw position, so it must match the row order.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.bean.KlineBean
import cn.cyvoza.stockalert.bean.KlineTypeStatus
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.NineTurnInfo
import cn.cyvoza.stockalert.db.Store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider

class MinSettingItemClickListener(private val settingAdapter: CommDialog.SettingAdapter,
                                  private val tvFuquan: TextView,
                                  private val context: Activity,
                                  private val pop: PopupWindow,
                                  private val tvKlineType: TextView) : BaseQuickAdapter.OnItemClickListener {
  override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
    val klineBean = settingAdapter.data[position] ?: return
    when (klineBean.type) {
      0 -> {  //复权item
        if (!klineBean.isSelect) {
          tvFuquan.text = klineBean.name
          // Position maps to the stored MAConfig value: 0 saves 1, 1 saves 2 and 2 saves 0. Any
          // other position saves nothing, but the label and selection still update.
          when (position) {
            0 -> {
              Store.getStore().splite(context, MAConfig(true, 1))
            }
            1 -> {
              Store.getStore().splite(context, MAConfig(true, 2))
            }
            2 -> {
              Store.getStore().splite(context, MAConfig(true, 0))
            }
          }
          // The cast requires every row in the adapter to be a KlineBean.
          settingAdapter.data.forEachIndexed { index: Int, any: Any ->
            (any as KlineBean).isSelect = index == position
          }
          settingAdapter.notifyDataSetChanged()
          // The posted value is read back from Store with the one-argument splite and wrapped in
          // an array.
          BusProvider.getInstance().post(arrayOf(Store.getStore().splite(context)))
          if (pop.isShowing) {
            pop.dismiss()
          }
        }
      }
      1 -> {  //Kline类型Item
        if (!klineBean.isSelect) {
          tvKlineType.text = klineBean.name
          // The stored value is the list position itself, for example 2 for the third row.
          Store.getStore().saveKlineType(context, position)
          settingAdapter.data.forEachIndexed { index: Int, any: Any ->
            (any as KlineBean).isSelect = index == position
          }
          settingAdapter.notifyDataSetChanged()
          BusProvider.getInstance().post(KlineTypeStatus(position))
          if (pop.isShowing) {
            pop.dismiss()
          }
        }
      }
      else -> {   //九转item
        if (!klineBean.isSelect) {
          // Unlike the other branches, no label text is updated here.
          Store.getStore().saveKlineNine(context, position)
          settingAdapter.data.forEachIndexed { index: Int, any: Any ->
            (any as KlineBean).isSelect = index == position
          }
          settingAdapter.notifyDataSetChanged()
          BusProvider.getInstance().post(NineTurnInfo(position))
          if (pop.isShowing) {
            pop.dismiss()
          }
        }
      }
    }
  }
}
