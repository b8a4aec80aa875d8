/*
 * Supplies a multi-type list adapter to the base list fragment and registers a layout for each
 * item type as data arrives. Loaded data goes through endLoading or articleLoadding. Both first
 * map every item's type to the layout the subclass gives for it, then hand the list on to the base
 * class.
 */
package cn.cyvoza.stockalert.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.View
import cn.cyvoza.stockalert.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class MultiTypeListFragment<T : MultiItemEntity> : BaseListFragment<T, BaseViewHolder>() {

    var adapter: MultiTypeAdapter? = null

    abstract fun onBindItemViewHolder(holder: BaseViewHolder, item: T, position: Int)

    @LayoutRes abstract fun getLayoutRes(itemType: Int): Int

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        setAdapter(adapter!!)
    }

    fun getItems(): List<T> {
        return adapter!!.data
    }
    fun getItem(position: Int): T {
        return adapter!!.data.get(position)
    }

    private fun addType(type: Int, @LayoutRes layoutResId: Int) {
        adapter!!.addType(type, layoutResId)
    }

    /**
     * Runs before the data reaches the base class, so each type has a layout by the time its rows
     * are bound; a type that appears many times is registered once per item.
     */
    private fun initItemType(data: ArrayList<T>) {
        data.forEach {
            addType(it.itemType, getLayoutRes(it.itemType))
        }
    }

    fun endLoading(isMore: Boolean, data: ArrayList<T>) {
        initItemType(data)
        super.endLoading(true, isMore, data)
    }

    fun articleLoadding(isMore: Boolean, data: ArrayList<T>, hasNext: Boolean) {
        initItemType(data)
        super.articleLoadding(true, isMore, data, hasNext)
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Starts with no data list; items arrive through the base class, and the positions passed to
     * onBindItemViewHolder come from indexOf, so equal items share the first match's index.
     */
    inner class MultiTypeAdapter : BaseMultiItemQuickAdapter<T, BaseViewHolder>(null) {
        override fun convert(helper: BaseViewHolder, item: T) {
            onBindItemViewHolder(helper, item, getItems().indexOf(item))
        }

        fun addType(type: Int, @LayoutRes layoutResId: Int) {
            this.addItemType(type, layoutResId)
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_simple_list
    }
}
