/*
 * Click handler that switches a shared settings list to the K-line type options. It highlights the
 * type tab, resets the fuquan and nine tabs to the plain icon, then reloads the adapter.
 */
package cn.cyvoza.stockalert.util

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineBean
import cn.cyvoza.stockalert.extended.getTextStr

internal class KlineTypeSelectHandler(
    private val tvFuquan: TextView,
    private val ivFuquan: ImageView,
    private val tvKlineType: TextView,
    private val ivType: ImageView,
    private val tvNine: TextView,
    private val ivNine: ImageView,
    private val realKlineTypeDatas: ArrayList<KlineBean>,
    private val settingAdapter: CommDialog.SettingAdapter
) : Function1<LinearLayout, Unit> {

    override fun invoke(it: LinearLayout) {
        tvFuquan.isSelected = false
        ivFuquan.setImageResource(R.drawable.ic_min_setting)

        tvKlineType.isSelected = true
        ivType.setImageResource(R.drawable.ic_min_setting_select)

        tvNine.isSelected = false
        ivNine.setImageResource(R.drawable.ic_min_setting)
        // Only an entry whose name equals the type tab's current text is marked selected, so the
        // tab label decides the checked row; with no match, no row is checked.
        realKlineTypeDatas.forEach {
            it.isSelect = it.name == tvKlineType.getTextStr()
        }
        // Empties the adapter's own list and refills it from realKlineTypeDatas, then notifies so
        // the whole list redraws.
        settingAdapter.data.clear()
        settingAdapter.data.addAll(realKlineTypeDatas)
        settingAdapter.notifyDataSetChanged()
    }
}
