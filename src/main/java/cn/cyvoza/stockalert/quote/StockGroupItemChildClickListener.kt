/*
 * Handles taps on child views inside group rows, acting only on the delete icon. It opens a
 * confirmation dialog and stores it in fragment.editDialog so the delete callbacks can dismiss it
 * later. On confirm, it asks the fragment to delete that group at the tapped index.
 */
package cn.cyvoza.stockalert.quote

import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.CommDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockGroupItemChildClickListener(private val fragment: UserStockGroupFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        when (view.id) {
            R.id.iv_delete -> {
                val stockGroupItem = fragment.stockGroupAdapter.data[i]
                if (stockGroupItem != null) {
                    fragment.editDialog = CommDialog.getInstance().deleteStockGroupDialog(fragment.baseActivity!!, stockGroupItem.groupName, {
                        // Index i is captured here; the success path later removes the row at this
                        // same index.
                        fragment.deleteStockGroup(stockGroupItem, i)
                    })
                }
            }
        }
    }
}
