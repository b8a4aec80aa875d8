/*
 * Shows a ranking list from SoguApi that can be switched between the "xl" and "fc" rank types,
 * with pull-to-refresh and a pinned tab bar that appears once the page is scrolled. The first load
 * runs once, either from initView when the fragment is already visible or later from
 * setUserVisibleHint, and the dataLoaded flag keeps it from repeating. loadData builds the list
 * and adapter, wires the listeners, styles the tabs, then fetches. Each fetch refills the one
 * shared data list in place and stops the spinners on both refresh views.
 */
package cn.cyvoza.stockalert.planet

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KzStarRankInfo
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.planet.adapter.PlanetRankAdapter
import cn.cyvoza.stockalert.util.DateUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.EasyRefreshView
import cn.cyvoza.stockalert.view.HeigthExpandableRecyclerView
import cn.cyvoza.stockalert.view.HomeScrollView
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.framework.base.BaseFragment

import com.cyvoza.util.Trace

import java.util.Date

class PlanetRankFragment : BaseFragment(),EasyRefreshView.EasyEvent {


    /**
     * The tabs exist twice: tv_xl and tv_fc in the main header, and tv_xl_1 and tv_fc_1 found
     * inside layout_title_1. Every click handler and setChecked update both pairs alike, so the
     * two headers stay in sync.
     */
    var recyclerView: HeigthExpandableRecyclerView? = null
    var tv_xl: TextView? = null
    var tv_fc: TextView? = null
    var tv_xl_1: TextView? = null
    var tv_fc_1: TextView? = null
    var tv_time: TextView? = null

    var planetRankAdapter: PlanetRankAdapter? = null

    var layout_refresh: EasyRefreshLayout? = null

    var layout_rank: FrameLayout? = null

    var scrollView: HomeScrollView? = null
    var alphaListener: AlphaListener? = null

    /**
     * Scroll offset in pixels at which the pinned bar appears. It stays null until initData runs,
     * and the scroll listener then treats it as 0.
     */
    private var scrollHeight:Int? = null

    private var refresh_planet_rank:EasyRefreshView? = null

    private var refresh_header: EasyRefreshHeaderView? = null

    var easyRefreshHeaderView: EasyRefreshHeaderView? = null

    /**
     * The header shows the time of the previous refresh, because spanTime is read before it is set
     * to now.
     */
    override fun onRefreshing() {
        refresh_header!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        getData_2()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser&&hasCreateView&&!dataLoaded){
            loadData()
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Uses the fragment's own view, not the view parameter.
        findView(this.view)
        if(userVisibleHint)
        loadData()
    }
    private fun loadData(){
        // Set first so that a visibility change during setup cannot start a second load.
        dataLoaded = true
        // Must run before getData_2, because the fetch fills the list and notifies the adapter
        // created here.
        initData()
        setListener()
        setChecked()
        getData_2()
    }
    private fun findView(view:View?){
        recyclerView = view?.findViewById(R.id.recyclerView) as HeigthExpandableRecyclerView?
        tv_xl = view?.findViewById(R.id.tv_xl)as TextView?
        tv_fc = view?.findViewById(R.id.tv_fc) as TextView?
        tv_xl_1= ( view?.findViewById(R.id.layout_title_1) as RelativeLayout?)?.findViewById(R.id.tv_xl)as TextView?
        tv_fc_1 = ( view?.findViewById(R.id.layout_title_1) as RelativeLayout?)?.findViewById(R.id.tv_fc) as TextView?
        tv_time = view?.findViewById(R.id.tv_time)as TextView?
        layout_refresh = view?.findViewById(R.id.layout_refresh) as EasyRefreshLayout?
        layout_rank = view?.findViewById(R.id.layout_rank) as FrameLayout?

        scrollView = view?.findViewById(R.id.scrollView) as HomeScrollView?
        refresh_planet_rank = view?.findViewById(R.id.refresh_planet_rank) as EasyRefreshView
        refresh_planet_rank!!.addEasyEvent(this)

        refresh_header = EasyRefreshHeaderView(context)
        refresh_planet_rank!!.setRefreshHeadView(refresh_header)
        refresh_header!!.setShowModel_1(R.color.white_)

        refresh_planet_rank!!.setpulldown(object : EasyRefreshView.PulldownListener{
            override fun onpulldown() {
            }
        })

        refresh_planet_rank!!.setpullcomplete(object : EasyRefreshView.PullCompleteListener{
            override fun onpullcomplete() {
            }
        })
    }
    private fun initData(){
        // The threshold is 95dp minus 48dp minus the status bar height. At density 3 with a 72px
        // status bar, this gives 285 − 144 − 72 = 69px.
        scrollHeight = DisplayUtils.dip2px(95f)-DisplayUtils.dip2px(48f)-DisplayUtils.getStatusHeight(activity)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Places layout_rank just below the status bar plus a 48dp title area, and it stays hidden
        // until the threshold is passed.
        layoutParams.setMargins(0,DisplayUtils.getStatusHeight(activity)+DisplayUtils.dip2px(48f),0,0)
        layout_rank?.layoutParams = layoutParams

        layout_rank?.visibility = View.GONE

        // The adapter holds this same list object, so getData_2 must clear and refill it rather
        // than assign a new one.
        data = ArrayList<KzStarRankInfo>()
        planetRankAdapter = PlanetRankAdapter(activity,data!!)
        recyclerView?.adapter = planetRankAdapter
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false)
        // The outer HomeScrollView handles scrolling, so its offsets are the ones that drive the
        // pinned bar.
        recyclerView?.isNestedScrollingEnabled = false

        // Only pull-to-refresh is used, which is why both onLoadMore handlers are empty.
        layout_refresh?.setLoadMoreModel(LoadModel.NONE)
        easyRefreshHeaderView = EasyRefreshHeaderView(activity)
        easyRefreshHeaderView?.setShowModel_1()
        layout_refresh?.setRefreshHeadView(easyRefreshHeaderView)
    }
    private fun setListener(){
        tv_xl?.setOnClickListener {
            // Acts only when switching away from the other type, so tapping the active tab does
            // not refetch.
            if(rankType == RANK_FC){
                rankType = RANK_XL
                setChecked()
                getData_2()
            }

        }
        tv_xl_1?.setOnClickListener {
            if(rankType == RANK_FC){
                rankType = RANK_XL
                setChecked()
                getData_2()
            }

        }
        tv_fc?.setOnClickListener {
            if(rankType == RANK_XL){
                rankType = RANK_FC
                setChecked()
                getData_2()
            }

        }
        tv_fc_1?.setOnClickListener {
            if(rankType == RANK_XL){
                rankType = RANK_FC
                setChecked()
                getData_2()
            }

        }
        layout_refresh?.addEasyEvent(object : EasyRefreshLayout.EasyEvent{
            override fun onLoadMore() {
            }

            override fun onRefreshing() {
                // Same sequence as onRefreshing: it shows the previous refresh time, stamps now,
                // then refetches.
                easyRefreshHeaderView?.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
                spanTime = System.currentTimeMillis()
                getData_2()
            }
        })
        scrollView?.setOnScrollStateChangeListener(object : HomeScrollView.ScrollStateChangeListener{
            override fun onScrollStateChange(
                scrollView: HomeScrollView?,
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                Log.e("111",t.toString())
                // Below the threshold the pinned bar is hidden and the host receives 0. From the
                // threshold onward the bar is shown and the host receives 1. With the 69px
                // example, offset 68 hides the bar and offset 69 shows it.
                if(t<(scrollHeight ?: 0)){
                    layout_rank?.visibility = View.GONE
                    alphaListener?.value(0)
                }else if(t>=(scrollHeight ?: 0)){
                    layout_rank?.visibility = View.VISIBLE
                    alphaListener?.value(1)
                }
            }

        })
    }
    /**
     *  动态显示是否选中
     * */
    private fun setChecked(){
        // The active tab gets 14sp white text and the inactive one 12sp gray text. The literal
        // colors are used only when there is no activity to resolve resources from.
        if(rankType == RANK_XL){
            tv_xl?.textSize = 14f
            tv_xl?.setTextColor(activity?.resources?.getColor(R.color.white_) ?: Color.parseColor("#ffffff"))

            tv_xl_1?.textSize = 14f
            tv_xl_1?.setTextColor(activity?.resources?.getColor(R.color.white_) ?: Color.parseColor("#ffffff"))

            tv_fc?.textSize = 12f
            tv_fc?.setTextColor(activity?.resources?.getColor(R.color._a2a2a2) ?: Color.parseColor("#a2a2a2"))

            tv_fc_1?.textSize = 12f
            tv_fc_1?.setTextColor(activity?.resources?.getColor(R.color._a2a2a2) ?: Color.parseColor("#a2a2a2"))
        }else{
            tv_xl?.textSize = 12f
            tv_xl?.setTextColor(activity?.resources?.getColor(R.color._a2a2a2) ?: Color.parseColor("#a2a2a2"))

            tv_xl_1?.textSize = 12f
            tv_xl_1?.setTextColor(activity?.resources?.getColor(R.color._a2a2a2) ?: Color.parseColor("#a2a2a2"))

            tv_fc?.textSize = 14f
            tv_fc?.setTextColor(activity?.resources?.getColor(R.color.white_) ?: Color.parseColor("#ffffff"))

            tv_fc_1?.textSize = 14f
            tv_fc_1?.setTextColor(activity?.resources?.getColor(R.color.white_) ?: Color.parseColor("#ffffff"))
        }
    }

    var data:ArrayList<KzStarRankInfo>? = null

    /**
     * Starts on the fc ranking, and setChecked styles the tabs from this value.
     */
    var rankType:String = RANK_FC

    /**
     * Time of the last refresh, first set when the fragment is constructed.
     */
    private var spanTime : Long = System.currentTimeMillis()

    companion object {
        val RANK_XL = "xl"
        val RANK_FC = "fc"
    }
    private fun getData_2(){
        // Requests the list for whichever rankType is current, so a tab switch only needs to
        // change rankType and call this.
        val observable = SoguApi.getApiService().userbollGetUser(rankType,"desc",0,200)
        execute(observable) {
            onNext { payload ->
                if(activity==null) return@onNext
                if(payload.isOk){
                    // A null or empty payload leaves the old list and date on screen. tv_time is
                    // updated only when rows actually arrive.
                    if(payload.payload!=null&&payload.payload.size>0) {
                        data?.clear()
                        data?.addAll(payload.payload)
                        planetRankAdapter?.setRankType(rankType)
                        planetRankAdapter?.notifyDataSetChanged()
                        tv_time?.text = DateUtil.date2Str(Date(System.currentTimeMillis()),"yyyy.MM.dd")
                    }
                }
                // Both refresh views are completed even when isOk is false, so the spinner always
                // stops.
                layout_refresh?.refreshComplete()
                refresh_planet_rank!!.refreshComplete()
            }
            // The failure is logged before the activity check, so it is recorded even after
            // detach.
            onError {
                Trace.e(it)
                if(activity==null) return@onError
                layout_refresh?.refreshComplete()
                refresh_planet_rank!!.refreshComplete()
            }
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_planet_rank
    }

    /**
     * Implemented by the host, which receives 0 or 1 from the scroll listener as the pinned bar
     * hides or shows.
     */
    interface AlphaListener{
        fun value(alpha:Int)
    }

    /**
     * Required by EasyRefreshView.EasyEvent; it is left empty because load-more is not used.
     */
    override fun onLoadMore() {
    }
}
