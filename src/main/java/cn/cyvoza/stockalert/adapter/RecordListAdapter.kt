/*
 * Shows each record string in record_item and registers child clicks on the name and the clear
 * button, so the owning screen can tell selecting a record from removing it.
 */
package cn.cyvoza.stockalert.adapter

import android.content.res.Resources
import android.util.TypedValue

import cn.cyvoza.stockalert.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecordListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.record_item) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.name, item)

        helper?.addOnClickListener(R.id.name)

        helper?.addOnClickListener(R.id.clear)
    }

    fun Float.dp2px(resources: Resources) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            this, resources.displayMetrics)
}
