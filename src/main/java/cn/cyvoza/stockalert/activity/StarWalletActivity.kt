/*
 * Shows a wallet screen: a list of ActiveFcInfo rows under a header holding a coin count, a money
 * amount and links to the guess and withdraw screens. onCreate tints the status bar, builds the
 * views and presenter, binds the adapter and wires the clicks, in that order. The presenter is
 * asked for data on start and on each pull-to-refresh, and it answers through the
 * StarWalletListener callbacks: one replaces the rows, one appends them and one fills the header.
 * An idle scroll at the list end sets isLoadMore, shows the footer and asks for the next page, and
 * setFootDone clears both.
 */
package cn.cyvoza.stockalert.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.planet.StockGuessActivity
import cn.cyvoza.stockalert.presenter.StarWalletListener
import cn.cyvoza.stockalert.presenter.StarWalletPresente
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.CFootView
import cn.cyvoza.stockalert.view.NewsFlashListView
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView

import com.ajguan.library.EasyRefreshLayout
import com.framework.adapter.ListAdapter
import com.framework.base.BaseActivity
import com.readystatesoftware.systembartint.SystemBarTintManager

/**
 * 钱包页面
 **/

class StarWalletActivity:BaseActivity(),EasyRefreshLayout.EasyEvent,StarWalletListener,AbsListView.OnScrollListener {

    /**
     * Paging is started from onScrollStateChanged, not from this refresh-layout callback.
     */
    override fun onLoadMore() {

    }

    private var listview: NewsFlashListView? = null
    private var footView: CFootView?= null
    private var headView: View?=null
    private var easy_refresh: EasyRefreshLayout? = null  // 下拉刷新
    private var refreshHeader: EasyRefreshHeaderView? = null // 下拉刷新头部
    private var iv_back:ImageView ?= null
    private var tv_fc_count :TextView ?= null
    private var tv_money:TextView ?=null
    private var tv_with_draw:TextView ?=null
    private var tv_fc_introduct:TextView ?=null
    private var tv_guess:TextView ?=null

    /**
     * Assigned in initData; the list callbacks and onScrollStateChanged read it, so they depend on
     * initData having run.
     */
    lateinit var adapter: ListAdapter<ActiveFcInfo>
    /**
     * Blocks a second load-more request while one is pending; it is set when a request starts and
     * cleared in setFootDone.
     */
    private var isLoadMore: Boolean = false
    /**
     * Position just past the last visible list row, header and footer included; for example, first
     * visible 3 with 5 visible gives 8.
     */
    private var visibleLast: Int =0
    private var presenter: StarWalletPresente? = null
    /**
     * Taken once when the activity is built, so every refresh shows this same time.
     */
    val data = System.currentTimeMillis()

    override fun fitIntroductDatas(infos: List<ActiveFcInfo>) {
        // Replaces all rows, which serves both the first load and each pull-to-refresh.
        adapter.dataList = infos
        adapter.notifyDataSetChanged()
    }

    override fun loadMoreIntrouctDatas(infos: List<ActiveFcInfo>) {
        // Appends the new page after the rows already shown.
        adapter.dataList.addAll(infos)
        adapter.notifyDataSetChanged()
    }

    override fun refreshComplete() {
        easy_refresh?.refreshComplete()
    }

    /**
     * 显示加载更多的底部视图
     */
    private fun setFootLoadding() {
        // setFootDone removes the footer, so it must be attached again before it can show the
        // loading state.
        if (listview!!.getFooterViewsCount() == 0) {
            listview!!.addFooterView(footView)
        }
        if (listview != null) {
            footView!!.setLoading()
            footView!!.visibility = View.VISIBLE
            if (listview!!.getFooterViewsCount() == 0) {
                listview!!.addFooterView(footView)
            }
        }
    }

    override fun setFootDone() {
        isLoadMore = false
        if (listview != null) {
            // Removes the footer only when one is attached, so extra calls change nothing.
            if (listview!!.getFooterViewsCount() > 0) {
                listview!!.removeFooterView(footView)
            }
        }
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // Tint is applied before the content view is set.
         initStatusBar(resources.getColor(R.color.b_white))
        setContentView(R.layout.activity_star_wallet)
        initView()
        initData()
         bindListener()
    }

      /**
       * A colour of 0 skips all status bar tinting.
       */
      protected fun initStatusBar(statusbar: Int) {
         if (statusbar != 0) {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
                 setTranslucentStatus(true, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
             }
             val manager = SystemBarTintManager(this)
             manager.setStatusBarTintEnabled(true)
             manager.setStatusBarTintColor(statusbar)
         }
     }

     @TargetApi(Build.VERSION_CODES.KITKAT)//19
     private fun setTranslucentStatus(on: Boolean ,flag: Int) {
         val win = window
         val winParams = win.attributes
         val bits = flag
         if (on) {
             // OR sets just the given flag bits; the AND with the inverse below clears just those
             // bits and keeps the others.
             winParams.flags = winParams.flags or bits
         } else {
             winParams.flags = winParams.flags and bits.inv()
         }
         // The window takes the change only when the edited attributes are assigned back.
         win.attributes = winParams
     }

    private fun initView(){
        listview = findViewById<NewsFlashListView>(R.id.listview)
        iv_back = findViewById<View>(R.id.iv_back) as ImageView
        easy_refresh = findViewById<View>(R.id.easy_refresh) as EasyRefreshLayout

        headView = View.inflate(this,R.layout.star_wallet_header,null)
        // The header takes list position 0, so adapter item i sits at list position i + 1.
        listview!!.addHeaderView(headView)// add header view
        listview!!.setHeaderDividersEnabled(false)
        listview!!.setFooterDividersEnabled(false)
        footView = CFootView(this)
        footView!!.initView()
        refreshHeader = EasyRefreshHeaderView(this)
        easy_refresh!!.setRefreshHeadView(refreshHeader)
        easy_refresh!!.addEasyEvent(this)
        // This activity serves as both the context and the listener that receives results.
        presenter = StarWalletPresente(this,this)
        listview!!.addFooterView(footView)
        // INVISIBLE keeps the footer's space in the list while hiding it until a page loads.
        footView!!.visibility = View.INVISIBLE
        initHeadView()
    }

    private fun initHeadView(){
        tv_fc_count = headView!!.findViewById<TextView>(R.id.tv_fc_count)
        tv_money = headView!!.findViewById<TextView>(R.id.tv_money)
        tv_with_draw = headView!!.findViewById<TextView>(R.id.tv_with_draw)
        tv_fc_introduct = headView!!.findViewById<TextView>(R.id.tv_fc_introduct)
        tv_guess = headView!!.findViewById<View>(R.id.tv_guess) as TextView

        // Defaults to 2 when unset. A value of 1 shows the withdraw link, 2 hides it, and any
        // other value leaves the layout's own visibility.
        if(XmlDb.open(this)["withdraw_config",2] == 1){
            tv_with_draw!!.visibility=View.VISIBLE
        }else if(XmlDb.open(this)["withdraw_config",2] == 2){
            tv_with_draw!!.visibility=View.INVISIBLE
        }
    }

    private fun initData(){
        presenter?.doRequest()

        // Each row gets its own WalletHolder from this creator.
        adapter = ListAdapter<ActiveFcInfo>(object : ListAdapter.ViewHolderCreator<ActiveFcInfo> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<ActiveFcInfo> {
                return WalletHolder()
            }
        })
        listview!!.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    inner class WalletHolder: ListAdapter.ViewHolderBase<ActiveFcInfo>() {
        private var tv_title:TextView ?=null
        private var tv_time:TextView ?=null
        private var tv_coin:TextView?=null
        override fun createView(inflater: LayoutInflater?): View {
            val view = inflater!!.inflate(R.layout.introduct_item,null,false)
            tv_title = view.findViewById(R.id.tv_title)
            tv_time = view.findViewById<View>(R.id.tv_time) as TextView
            tv_coin = view.findViewById<View>(R.id.tv_coin) as TextView
            return view
        }

        /**
         * A null item leaves the row as it is, and an empty updatedAt or fcNumber leaves that
         * field's current text.
         */
        override fun showData(convertView: View?,position: Int,itemData: ActiveFcInfo?) {
            if (itemData==null) {
                return
            }
            tv_title!!.text = "日常领取"

            if (!TextUtils.isEmpty(itemData!!.updatedAt)){
                // The stored time is parsed first, then written back in yyyy-MM-dd HH:mm:ss form.
                tv_time!!.text = StringUtils.getSystemTime(StringUtils.getTimeFormat(itemData!!.updatedAt),"yyyy-MM-dd HH:mm:ss")
            }
            if(!TextUtils.isEmpty(itemData!!.fcNumber)){
                tv_coin!!.text = StringUtils.fcCapeToString(itemData!!.fcNumber)
            }
        }
    }

    private fun bindListener(){
        iv_back!!.setOnClickListener { onBackPressed() }
        tv_guess!!.setOnClickListener {
            // Calls the target screen's companion invoke operator, the same pattern as invoke
            // below.
            StockGuessActivity.invoke(this)
        }
        tv_with_draw!!.setOnClickListener{
            WithdrawActivity.invoke(this)
        }
        listview!!.setOnScrollListener(this)
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        visibleLast = firstVisibleItem + visibleItemCount
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // The count covers adapter items only, not the header or footer rows.
        val count = adapter.count
        if (count < 0)
            return
        // Triggers only when scrolling stops. With 10 items and the header at 0, showing positions
        // 0 to 9 gives visibleLast 10, which already meets count. With no items, any idle scroll
        // meets the test.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast >= count && !isLoadMore) {
            // The flag is set before the request, so scroll events that arrive during loading
            // cannot start a second one.
            isLoadMore = true
            setFootLoadding()
            presenter?.loadMoreIntroductInfos()
        }
    }

    companion object {
        /**
         * [context] 上下文
         */
        operator fun  invoke(context: Context?){
            val intent = Intent(context,StarWalletActivity::class.java)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and only
            // an Activity can set a transition.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
            // 非 Activity 的 context 没有切换动画
            if (context is Activity) context.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Slides the opposite way to the entry animation set in invoke.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    override fun onRefreshing() {
        // The refresh header shows the creation timestamp converted from its millisecond string.
        refreshHeader!!.setRefreshTime(StringUtils.convertDate(data.toString()))
        presenter?.doRequest()
    }

    override fun refreshFcAndMoneyData(info: UserInfo) {
        // A null coin count leaves the previous text in place.
        if(info.fcNumber!=null){
            tv_fc_count!!.text = StringUtils.fcCapeToString(info.fcNumber)
        }
        // A null or empty amount shows "0". Any other text goes through toFloat, which throws
        // NumberFormatException if the text is not numeric.
        if(info.changeMoney==null || "" == info.changeMoney){
            tv_money!!.text ="0"
        }else{
            val s = StringUtils.floatToString(info.changeMoney.toFloat())
            tv_money!!.text = s
        }
    }
}
