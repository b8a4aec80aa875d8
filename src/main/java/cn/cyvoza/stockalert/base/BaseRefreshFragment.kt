/*
 * Wraps a SmartRefreshLayout found in the fragment's view so subclasses get pull-down refresh and
 * pull-up load-more. Once the view is created, the layout is set up from the subclass's
 * RefreshConfig, or the default one, and given a header and footer. Its pull gestures are then
 * routed to doRefresh and doLoadMore. Subclasses report the end of a request through the finish
 * methods, which choose refresh or load-more completion from the page number and from whether more
 * data remains.
 */
package cn.cyvoza.stockalert.base

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import cn.cyvoza.stockalert.R
import com.framework.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.footer.CustomBallPulseFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Desc: 封装下拉刷新
 */
abstract class BaseRefreshFragment : BaseFragment(), SGRefreshListener {

    /**
     * Set only inside initRefresh, and only when the refresh layout is found; reading it otherwise
     * throws because it is lateinit.
     */
    lateinit var config: RefreshConfig
    var header: ClassicsHeader? = null
    var refresh: SmartRefreshLayout? = null

    abstract fun initRefreshConfig(): RefreshConfig?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefresh(view)
    }

    open fun hiddenStatus(hidden: Boolean){
    }

    open fun parentHiddenStatus(hidden: Boolean) {
    }

    /**
     * Runs after super.onViewCreated, so the view tree already exists; if it has no view with id
     * refreshLayout, nothing here runs and every later call on refresh does nothing.
     */
    private fun initRefresh(view: View) {
        refresh = view.findViewById(R.id.refreshLayout)
        refresh?.apply {
            config = initRefreshConfig() ?: RefreshConfig.default

            setDragRate(config.dragRate)
            setEnableRefresh(config.refreshEnable)
            setEnableLoadMore(config.loadMoreEnable)
            setEnableAutoLoadMore(config.autoLoadMoreEnable)
            isNestedScrollingEnabled = config.nestedScrollEnable
            setEnableOverScrollBounce(config.overScrollBounceEnable)
            setDisableContentWhenLoading(config.disableContentWhenLoading)
            setDisableContentWhenRefresh(config.disableContentWhenRefresh)
            setEnableLoadMoreWhenContentNotFull(config.loadMoreWhenContentNotFull)
            setEnableOverScrollDrag(config.overScrollDrag)

            // The header is kept in the field so that setHeadReleaseText can change its release
            // text later.
            header = initRefreshHeader()
            val footer = initRefreshFooter()
            if (header == null) {
                //默认使用 ClassicsHeader
                setRefreshHeader(ClassicsHeader(activity!!), 0, 0)
            } else {
                setRefreshHeader(header!!)
            }
            if (footer == null) {
                setRefreshFooter(ClassicsFooter(activity), 0, 0)
            } else {
                setRefreshFooter(footer)
            }

            // A pull-down calls doRefresh and a pull-up calls doLoadMore; the layout instance
            // passed to each callback is not used.
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    doRefresh()
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    doLoadMore()
                }
            })
        }

    }

    open fun initRefreshHeader(): ClassicsHeader = ClassicsHeader(activity).apply {
        setArrowResource(R.drawable.arrow)
    }

    /**
     * Has an effect only after initRefresh has stored a header and while the fragment is attached
     * to an activity.
     */
    fun setHeadReleaseText(@StringRes resId: Int) {
        header?.setmTextRelease(activity?.getString(resId))
    }

    open fun initRefreshFooter(): RefreshFooter? = CustomBallPulseFooter(activity!!).apply {
        setAnimatingColor(Color.parseColor("#7BB4FC"))
    }

    /**
     * Turns manual and automatic load-more on or off together, so one flag cannot be left on while
     * the other is off.
     */
    fun setLoadMoreEnable(enable: Boolean) {
        refresh?.setEnableLoadMore(enable)
        refresh?.setEnableAutoLoadMore(enable)
    }

    /**
     * 结束刷新
     */
    fun finishRefresh() {
        refresh?.finishRefresh()
    }

    fun finishRefresh(delayed:Int) {
        refresh?.finishRefresh(delayed)
    }

    /**
     * 结束加载
     * 停止加载并像会弹偏移量
     */
    fun finishLoadMore() {
        // Passes a 200 ms delay to the layout before loading is marked finished.
        refresh?.finishLoadMore(200)
    }

    /**
     * 加载完成并提示没有更多数据
     * 显示没有更多文案
     */
    fun finishLoadMoreWithNoMoreData() {
        refresh?.finishLoadMoreWithNoMoreData()
    }

    /**
     * Page 1 counts as a refresh and any other page as a load-more; for example, page 3 ends with
     * finishLoadMore.
     */
    fun finishLoad(page: Int) {
        if (page == 1) {
            finishRefresh()
        } else {
            finishLoadMore()
        }
    }

    /**
     * For page 1 the flag is ignored; for page 2 with isNoMoreData true, the footer is left in its
     * no-more-data state.
     */
    fun finishLoad(page: Int, isNoMoreData: Boolean) {
        if (page == 1) {
            finishRefresh()
        } else {
            if (!isNoMoreData) {
                finishLoadMore()
            } else {
                finishLoadMoreWithNoMoreData()
            }
        }
    }

    fun finishLoadMore1(isNoMoreData: Boolean) {
        if (!isNoMoreData) {
            finishLoadMore()
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }

}
