/*
 * Item click handler for the group list. It reads rows from groupAdapter rather than the adapter
 * argument. Type 0 rows toggle their check mark, type 1 rows call addGroup, and other types are
 * ignored.
 */
package cn.cyvoza.stockalert.util

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GroupItemClickListener(private val groupAdapter: CommDialog.GroupAdapter,
                             private val addGroup: () -> Unit)
  : BaseQuickAdapter.OnItemClickListener {
  override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
    //分组Item点击事件处理
    val item = groupAdapter.data[position] ?: return
    when (item.type) {
      0 -> {//非添加新分组
        // noSelect rows never change their isCheck flag.
        if (!item.noSelect) {
          item.isCheck = !item.isCheck
          // The flag is changed in place, so the whole list is redrawn.
          groupAdapter.notifyDataSetChanged()
        }
      }
      1 -> {//添加新分组
        addGroup()
      }
    }
  }

}
