/*
 * Tab handler for the settings popup that switches it to the fuquan list. It marks the fuquan tab
 * selected and the kline type and nine tabs unselected. It then refills the shared SettingAdapter
 * with realFuquanDatas, flagging the entry whose name equals the fuquan tab's current text, so the
 * list opens on the option already shown.
 */
package cn.cyvoza.stockalert.util

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineBean
import cn.cyvoza.stockalert.extended.getTextStr

import java.util.ArrayList

class MinSettingFuquanSelectListener(private val tvFuquan: TextView,
                                     private val ivFuquan: ImageView,
                                     private val tvKlineType: TextView,
                                     private val ivType: ImageView,
                                     private val tvNine: TextView,
                                     private val ivNine: ImageView,
                                     private val realFuquanDatas: ArrayList<KlineBean>,
                                     private val settingAdapter: CommDialog.SettingAdapter)
  : (LinearLayout) -> Unit {
  override fun invoke(it: LinearLayout) {
    tvFuquan.isSelected = true
    ivFuquan.setImageResource(R.drawable.ic_min_setting_select)
    tvKlineType.isSelected = false
    ivType.setImageResource(R.drawable.ic_min_setting)
    tvNine.isSelected = false
    ivNine.setImageResource(R.drawable.ic_min_setting)
    // Matching is by exact name, so if the tab text matches no entry, no row is flagged.
    realFuquanDatas.forEach {
      it.isSelect = it.name == tvFuquan.getTextStr()
    }
    // The adapter list is replaced rather than merged, so rows from other tabs are removed.
    settingAdapter.data.clear()
    settingAdapter.data.addAll(realFuquanDatas)
    settingAdapter.notifyDataSetChanged()
  }
}
