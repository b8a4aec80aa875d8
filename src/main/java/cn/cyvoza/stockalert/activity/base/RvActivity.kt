/*
 * Base for list screens built on activity_rv: findView binds the refresh layout, list and
 * empty-state image, and initViewData installs a custom header and a refresh listener. Each
 * pull-to-refresh shows the previous refresh time, stamps the current time and asks the subclass
 * to reload through getData; load-more does nothing.
 */
package cn.cyvoza.stockalert.activity.base

import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView

import com.ajguan.library.EasyRefreshLayout

abstract class RvActivity : TitleActivity() {

    protected var layout_refresh: EasyRefreshLayout? = null
    protected var recyclerView: RecyclerView? = null
    protected var img_award_no_data: ImageView? = null
    /**
     * Set at construction, so the first refresh reports when the activity was created.
     */
    private var spanTime = System.currentTimeMillis()
    private var easyRefreshHeaderView: EasyRefreshHeaderView? = null

    override fun addContentViewId(): Int {
        return R.layout.activity_rv
    }

    override fun findView() {
        super.findView()
        layout_refresh = findViewById(R.id.layout_refresh)
        recyclerView = findViewById(R.id.recyclerView)
        img_award_no_data = findViewById(R.id.img_award_no_data)
    }

    override fun initViewData() {
        super.initViewData()
        easyRefreshHeaderView = EasyRefreshHeaderView(this)
        layout_refresh?.setRefreshHeadView(easyRefreshHeaderView)
        easyRefreshHeaderView?.setShowModel_1(R.color.b_313131)
        layout_refresh?.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override fun onLoadMore() {

            }

            override fun onRefreshing() {
                // Read before spanTime is reassigned, so the header shows the previous refresh
                // time rather than this one.
                easyRefreshHeaderView?.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
                spanTime = System.currentTimeMillis()
                getData()
            }
        })
    }

    abstract fun getData()

}
