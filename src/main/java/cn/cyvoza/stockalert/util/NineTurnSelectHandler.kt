/*
 * Click handler that switches a shared settings list to the nine options. It highlights the nine
 * tab, resets the fuquan and type tabs to the plain icon, then reloads the adapter.
 */
package cn.cyvoza.stockalert.util

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineBean

internal class NineTurnSelectHandler(
    private val tvNine: TextView,
    private val ivNine: ImageView,
    private val tvFuquan: TextView,
    private val ivFuquan: ImageView,
    private val tvKlineType: TextView,
    private val ivType: ImageView,
    private val realNineTrunDatas: ArrayList<KlineBean>,
    private val nineStatusName: String,
    private val settingAdapter: CommDialog.SettingAdapter
) : Function1<LinearLayout, Unit> {

    override fun invoke(it: LinearLayout) {
        tvNine.isSelected = true
        ivNine.setImageResource(R.drawable.ic_min_setting_select)

        tvFuquan.isSelected = false
        ivFuquan.setImageResource(R.drawable.ic_min_setting)

        tvKlineType.isSelected = false
        ivType.setImageResource(R.drawable.ic_min_setting)
        // The checked row comes from nineStatusName, fixed when the handler is built, not from any
        // tab text; an entry is selected only if its name matches.
        realNineTrunDatas.forEach {
            it.isSelect = it.name == nineStatusName
        }
        // Empties the adapter's own list and refills it from realNineTrunDatas, then notifies so
        // the list redraws.
        settingAdapter.data.clear()
        settingAdapter.data.addAll(realNineTrunDatas)
        settingAdapter.notifyDataSetChanged()
    }
}
