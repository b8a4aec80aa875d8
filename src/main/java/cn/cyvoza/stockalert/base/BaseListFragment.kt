/*
 * Drives a paged list screen: the refresh layout calls doRefresh or doLoadMore, which reset or
 * advance currentPage and then call the onRefresh or onLoadingMore hook that a subclass overrides
 * to fetch data. The subclass reports results through endLoading, where any non-empty page means
 * more may follow, or through articleLoadding, where the caller says whether more follows. Both
 * move to the UI thread, update the adapter and end the refresh or load-more through finishLoad.
 * setAdapter needs the fragment's view to exist, and it forwards item clicks to overridable hooks.
 */
package cn.cyvoza.stockalert.base

import android.os.Bundle
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.view.MyRecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseListFragment<T, K : BaseViewHolder> : BaseRefreshFragment() {
    var exceptionHandler: ExceptionHandler? = null
        protected set

    /**
     * Set by endLoadingOnUiThread to true whenever the last successful page held at least one
     * item, so a page of 0 items marks the end of the data.
     */
    var isHasNext = true
    /**
     * Set only from the caller's hasNext flag in endLoadingOnUiThread2, independent of isHasNext.
     */
    var articleHasNext = true
    /**
     * 1 is the first page; doRefresh resets it and doLoadMore increments it before calling the
     * fetch hook, so a hook reads the page it must load.
     */
    var currentPage = 1

    private var adapter: BaseQuickAdapter<T, K>? = null
    private var headerView: View? = null
    /**
     * Stored only by setEmptyView, and only when an adapter is already set.
     */
    private var emptyView: View? = null

    /**
     * Copied into the RefreshConfig built by initRefreshConfig, so set these before that config is
     * built.
     */
    var enableRefresh = true
    var enableLoadMore = true

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment has no view yet; a layout without R.id.recyclerView is
        // skipped.
        getView()!!.findViewById<MyRecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = getLayoutManager()
        }
        exceptionHandler = ExceptionHandler(context)
    }


    override fun initRefreshConfig(): RefreshConfig? {
        return RefreshConfig().also {
            it.loadMoreEnable = enableLoadMore
            it.autoLoadMoreEnable = enableLoadMore
            it.scrollContentWhenLoaded = true
            it.disableContentWhenRefresh = true
            it.refreshEnable = enableRefresh
        }
    }

    override fun getContainerViewId(): Int = R.layout.fragment_simple_list

    open fun onRefresh() {}

    open fun onLoadingMore() {}

    override fun doRefresh() {
        // Reset before the hook runs so that onRefresh fetches page 1.
        currentPage = 1
        onRefresh()
    }

    override fun doLoadMore() {
        // Incremented before the hook; a failed load-more in endLoadingOnUiThread steps it back.
        currentPage++
        onLoadingMore()
    }

    /**
     * Calls getView()!!, so it throws before the view exists; the wrapped listeners turn the
     * adapter callbacks into this fragment's open onItem... hooks.
     */
    fun setAdapter(adapter: BaseQuickAdapter<T, K>) {
        this.adapter = adapter
        adapter.openLoadAnimation()
        getView()!!.findViewById<MyRecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                this@BaseListFragment.onItemClick(view, position)
            }
        }
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                this@BaseListFragment.onItemChildClick(view, position)
            }
        }
        adapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int): Boolean {
                return this@BaseListFragment.onItemLongClick(view, position)
            }
        }
        adapter.onItemChildLongClickListener = object : BaseQuickAdapter.OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int): Boolean {
                return this@BaseListFragment.onItemChildLongClick(view, position)
            }
        }
    }

    open fun onItemClick(view: View, position: Int) {

    }

    open fun onItemChildClick(view: View, position: Int) {

    }

    open fun onItemLongClick(view: View, position: Int): Boolean {
        return false
    }

    open fun onItemChildLongClick(view: View, position: Int): Boolean {
        return false
    }

    // Results may arrive on a background thread; the adapter is only touched on the UI thread.
    fun endLoading(success: Boolean, isMore: Boolean, data: ArrayList<T>) {
        // Without an activity there is no UI thread handle, so the result is dropped.
        activity ?: return
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            endLoadingOnUiThread(success, isMore, data)
        } else {
            activity!!.runOnUiThread {
                endLoadingOnUiThread(success, isMore, data)
            }
        }
    }


    fun articleLoadding(success: Boolean, isMore: Boolean, data: ArrayList<T>, hasNext: Boolean) {
        activity ?: return
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            endLoadingOnUiThread2(success, isMore, data, hasNext)
        } else {
            activity!!.runOnUiThread {
                endLoadingOnUiThread2(success, isMore, data, hasNext)
            }
        }
    }


    private fun endLoadingOnUiThread(success: Boolean, isMore: Boolean, data: ArrayList<T>) {
        if (success) {
            val datetize = data.size
            // Example: a load-more that returns 0 items sets isHasNext to false, so finishLoad is
            // told there is no more data.
            isHasNext = datetize > 0
            if (isMore) {
                adapter!!.addData(data)
                adapter!!.notifyLoadMoreToLoading()
            } else {
                // The empty view is swapped in only on a first-page result with no items, and only
                // if the adapter is not already showing it.
                if (datetize == 0 && emptyView != null) {
                    if (adapter!!.emptyView != emptyView) {
                        // A view can have only one parent, so it is detached before the adapter
                        // adopts it.
                        if (emptyView!!.parent != null) {
                            (emptyView!!.parent as ViewGroup).removeView(emptyView)
                        }
                        adapter!!.setEmptyView(emptyView)
                        adapter!!.setHeaderFooterEmpty(headerView == null, false)
                    }
                }
                // setNewData replaces the whole list, while addData above appends a page.
                adapter!!.setNewData(data)
                adapter!!.notifyLoadMoreToLoading()
            }
            finishLoad(currentPage, !isHasNext)
        } else {
            finishLoad(currentPage)
            // Undoes the increment from doLoadMore, so a retry asks for the same page: if page 3
            // fails, currentPage returns to 2 and the next load-more asks for 3 again.
            if (isMore) currentPage--
        }
    }

    /**
     * Same flow as endLoadingOnUiThread, but the end-of-data flag comes from hasNext rather than
     * from the item count, and a failed load-more leaves currentPage unchanged.
     */
    private fun endLoadingOnUiThread2(success: Boolean, isMore: Boolean, data: ArrayList<T>, hasNext: Boolean) {
        if (success) {
            val datetize = data.size
            articleHasNext = hasNext
            if (isMore) {
                adapter!!.addData(data)
                adapter!!.notifyLoadMoreToLoading()
            } else {
                if (datetize == 0 && emptyView != null) {
                    if (adapter!!.emptyView != emptyView) {
                        if (emptyView!!.parent != null) {
                            (emptyView!!.parent as ViewGroup).removeView(emptyView)
                        }
                        adapter!!.setEmptyView(emptyView)
                        adapter!!.setHeaderFooterEmpty(headerView == null, false)
                    }
                }
                adapter!!.setNewData(data)
                adapter!!.notifyLoadMoreToLoading()
            }
            finishLoad(currentPage, !articleHasNext)
        } else {
            finishLoad(currentPage)
        }
    }

    /**
     * Builds a new vertical list manager on each call; initView uses it.
     */
    fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity)

    /**
     * Does nothing before setAdapter has been called.
     */
    fun addFooterView(view: View) {
        adapter?.addFooterView(view)
    }

    fun addHeaderView(view: View) {
        adapter?.addHeaderView(view)
    }

    fun toTop() {
        if (getView()!!.findViewById<MyRecyclerView>(R.id.recyclerView) != null) {
            getView()!!.findViewById<MyRecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
        }
    }

    /**
     * Ignored when no adapter is set, and then emptyView is not stored either, so call it after
     * setAdapter.
     */
    open fun setEmptyView(view: View?) {
        if (adapter != null) {
            emptyView = view
            adapter!!.setEmptyView(view)
            adapter!!.setHeaderFooterEmpty(headerView == null, false)
        }
    }

    open fun getPageSize() = 20
}
