/*
 * Routes taps on group rows by item type. Type 0 rows either open a rename dialog or become the
 * selected group and trigger a bind, while type 1 rows open a new-group dialog. Delete mode
 * ignores all taps, and edit mode blocks selection and creation but not renaming. Each dialog
 * opened here is stored in fragment.editDialog.
 */
package cn.cyvoza.stockalert.quote

import android.view.View

import cn.cyvoza.stockalert.util.CommDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockGroupItemClickListener(private val fragment: UserStockGroupFragment): BaseQuickAdapter.OnItemClickListener{

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        if (fragment.isDeleteStatus) {
            return
        }
        // Example: with rows [A chosen, B], tapping B at index 1 sets B to 1 and A to 2, records
        // B's id and binds B.
        val stockGroupItem = fragment.stockGroupAdapter.data[i]
        if (stockGroupItem != null) {
            when (stockGroupItem.type) {
                // Only rows with isChoose 2 (not selected) react; tapping the selected row
                // (isChoose 1) does nothing.
                0 -> if (stockGroupItem.isChoose == 2) {
                    // A row in edit status opens the rename dialog prefilled with its name.
                    // Confirming passes the row id and the new name to renameStockGroup;
                    // cancelling does nothing.
                    if (stockGroupItem.isEditStatus) {
                        fragment.editDialog = CommDialog.getInstance().newStockGroup(fragment.baseActivity!!, "重命名分组", stockGroupItem.groupName,
                                { newName ->
                                    fragment.renameStockGroup(stockGroupItem._id, newName)
                                },{})
                    } else {
                        if (fragment.isEditStatus) {
                            return
                        }
                        // Select only the clicked group
                        fragment.stockGroupAdapter.data.forEachIndexed { index, item ->
                            if (index == i) {
                                item.isChoose = 1
                            } else {
                                item.isChoose = 2
                            }
                        }
                        // The whole list is redrawn because the previously selected row, wherever
                        // it sits, also changes.
                        fragment.stockGroupAdapter.notifyDataSetChanged()
                        // currentGroupId is set before binding so that a later delete of this
                        // group can detect it and fall back to all groups.
                        fragment.currentGroupId = stockGroupItem._id
                        fragment.bindStockGroup(stockGroupItem._id, stockGroupItem.groupName!!)
                    }
                }
                // Type 1 rows are ignored in edit mode; otherwise they open a new-group dialog
                // with an empty name and pass the entered name to newStockGroup.
                1 -> if (fragment.isEditStatus) {
                    return
                } else {
                    fragment.editDialog = CommDialog.getInstance().newStockGroup(fragment.baseActivity!!, "新建分组", "", { newName ->
                        fragment.newStockGroup(newName)
                    },{})
                }
            }
        }
    }
}
