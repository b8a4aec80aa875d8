/*
 * Shows a titled list of followed-stock news in a RecyclerView inside the pull-to-refresh screen
 * supplied by BaseRefreshActivity. onCreate reads the stored day/night flag before setContentView
 * to choose the status bar colour, then builds the list and wires the back button and item
 * listeners. initData must run before bindListener because bindListener uses the lateinit adapter.
 * The activity stays registered on the event bus from onCreate to onDestroy, so WsEvent posts
 * reach onEvent only in that span. Refresh and load-more are driven by the base class through
 * initRefreshConfig, doRefresh and doLoadMore.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.base.BaseRefreshActivity
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.modle.UserStock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.util.BusProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserStockNewsActivity : BaseRefreshActivity() {

    /**
     * Assigned in initData; reading it before that, for example if bindListener ran first, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userNewsAdapter: UserNewsAdapter

    var isDay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getInstance().register(this)
        // Falls back to day mode when the "isDay" key has never been stored.
        isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        setContentView(R.layout.activity_user_news)
        initData()
        bindListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    private fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "自选新闻"
        userNewsAdapter = UserNewsAdapter()
        val recyclerContent = findViewById<RecyclerView>(R.id.recycler_content)
        recyclerContent.layoutManager = LinearLayoutManager(this)
        recyclerContent.adapter = userNewsAdapter

        // The inclusive range 0..15 adds sixteen rows, and the single notifyDataSetChanged
        // afterwards redraws them all at once.
        for (i in 0..15) {
            val stock = UserStock("")
            userNewsAdapter.data.add(stock)
        }
        userNewsAdapter.notifyDataSetChanged()
    }

    private fun bindListener() {
        findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            onBackPressed()
        }
        userNewsAdapter.setOnItemClickListener { adapter, view, position ->

        }

        userNewsAdapter.setOnItemChildClickListener { adapter, view, position ->

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Rows inflate item_user_news, and convert binds nothing, so each row shows the layout as
     * inflated.
     */
    inner class UserNewsAdapter : BaseQuickAdapter<UserStock, BaseViewHolder>(R.layout.item_user_news) {
        override fun convert(helper: BaseViewHolder?, item: UserStock?) {

        }

    }

    /**
     * BACKGROUND mode delivers the event off the main thread, so any view update added here has to
     * be posted back to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        val state = event.state
    }

    /**
     * Turns on manual and automatic load-more, keeps content scrolling after a load and disables
     * the content while a refresh runs.
     */
    override fun initRefreshConfig(): RefreshConfig {
        return RefreshConfig().apply {
            loadMoreEnable = true
            autoLoadMoreEnable = true
            scrollContentWhenLoaded = true
            disableContentWhenRefresh = true
        }
    }

    override fun doRefresh() {
        finishRefreshDelay(1000)
    }

    override fun doLoadMore() {
        finishLoadMore()
    }

}
