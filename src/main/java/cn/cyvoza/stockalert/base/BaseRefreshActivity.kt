/*
 * Wires the SmartRefreshLayout with id R.id.refresh into each subclass. Both setContentView
 * overrides call initRefresh once the layout is in place. initRefresh applies the subclass's
 * RefreshConfig, or RefreshConfig.default, installs the header and footer, and routes pull-down
 * and pull-up gestures to doRefresh and doLoadMore. Subclasses end a request through finishLoad,
 * which treats page 1 as a refresh and any other page as a load-more.
 */
package cn.cyvoza.stockalert.base

import android.graphics.Color
import android.view.View

import cn.cyvoza.stockalert.R
import com.framework.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.footer.CustomBallPulseFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseRefreshActivity : BaseActivity(), SGRefreshListener {

    private var refresh: SmartRefreshLayout? = null

    /**
     * Assigned only inside initRefresh; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: RefreshConfig


    /**
     * Lazy, so the header is created on first use rather than while the activity is being
     * constructed.
     */
    protected val defaultHeader by lazy { ClassicsHeader(this) }

    protected val defaultFooter by lazy { CustomBallPulseFooter(this) }

    override fun setContentView(layoutResID: Int) {
        // super runs first so that the layout exists before initRefresh looks up R.id.refresh.
        super.setContentView(layoutResID)
        this.initRefresh()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.initRefresh()
    }

    private fun initRefresh() {
        refresh = findViewById<View>(R.id.refresh) as SmartRefreshLayout
        refresh?.let {
            // A subclass that returns null gets RefreshConfig.default.
            config = initRefreshConfig() ?: RefreshConfig.default
            it.setDragRate(config.dragRate)
            it.setEnableRefresh(config.refreshEnable)
            it.setEnableLoadMore(config.loadMoreEnable)
            it.setEnableAutoLoadMore(config.autoLoadMoreEnable)
            it.setNestedScrollingEnabled(config.nestedScrollEnable)
            it.setEnableOverScrollBounce(config.overScrollBounceEnable)
            it.setDisableContentWhenLoading(config.disableContentWhenLoading)
            it.setDisableContentWhenRefresh(config.disableContentWhenRefresh)
            it.setEnableLoadMoreWhenContentNotFull(config.loadMoreWhenContentNotFull)
            it.setEnableOverScrollDrag(config.overScrollDrag)

            // The default initRefreshHeader returns defaultHeader, so the ClassicsHeader fallback
            // is used only when a subclass returns null; it is added with a width and height of 0.
            val header = initRefreshHeader()
            if (header == null) {
                it.setRefreshHeader(ClassicsHeader(this), 0, 0)
            } else {
                it.setRefreshHeader(header)
            }

            val footer = initRefreshFooter()
            if (footer == null) {
                it.setRefreshFooter(ClassicsFooter(this), 0, 0)
            } else {
                it.setRefreshFooter(footer)
            }

            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    doRefresh()
                }
            })
            it.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    doLoadMore()
                }
            })
        }
    }

    open fun initRefreshHeader(): RefreshHeader? {
        return defaultHeader
    }

    open fun initRefreshFooter(): RefreshFooter? {
        // The footer is a single lazy instance, so each call sets the color again on the same
        // object and returns it.
        defaultFooter.setAnimatingColor(Color.parseColor("#7BB4FC"))
        return defaultFooter
    }

    abstract fun initRefreshConfig(): RefreshConfig?

    fun finishRefresh() {
        refresh?.finishRefresh()
    }

    /**
     * SmartRefreshLayout takes the delay in milliseconds.
     */
    fun finishRefreshDelay(delay: Int) {
        refresh?.finishRefresh(delay)
    }

    fun finishLoadMore() {
        refresh?.finishLoadMore()
    }

    fun finishLoadMoreWithNoMoreData() {
        refresh?.finishLoadMoreWithNoMoreData()
    }

    /**
     * Page 1 always ends the refresh state; any other page ends only the load-more state.
     */
    fun finishLoad(page: Int) {
        if (page == 1) finishRefresh() else finishLoadMore()
    }

    /**
     * Example: finishLoad(3, true) calls finishLoadMoreWithNoMoreData, while finishLoad(1, true)
     * only ends the refresh and ignores the flag.
     */
    fun finishLoad(page: Int, isNoMoreData: Boolean) {
        if (page == 1) finishRefresh() else {
            if (!isNoMoreData) finishLoadMore() else finishLoadMoreWithNoMoreData()
        }
    }
}
