/*
 * Supplies a single-layout list adapter to the base list fragment, so subclasses only give the
 * item layout and bind each row.
 */
package cn.cyvoza.stockalert.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BriefListFragment<T> : BaseListFragment<T, BaseViewHolder>() {

    var adapter: BriefAdapter? = null

    /**
     * The adapter exists only after this runs, so getItems and getItem throw if called before
     * then.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        adapter = BriefAdapter()
        setAdapter(adapter!!)
    }

    fun getItems(): List<T> {
        return adapter!!.data
    }
    fun getItem(position: Int): T {
        return adapter!!.data.get(position)
    }

    abstract fun onBindItemViewHolder(holder: BaseViewHolder, item: T, position: Int)
    @LayoutRes abstract fun getItemLayoutRes(): Int

    inner class BriefAdapter : BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutRes()) {
        override fun convert(helper: BaseViewHolder, item: T) {
            // The position comes from indexOf on the adapter data, so when items are equal each of
            // them gets the index of the first match.
            onBindItemViewHolder(helper, item, getItems().indexOf(item))
        }

        override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
            return LayoutInflater.from(activity).inflate(layoutResId, parent, false)
        }
    }

}
