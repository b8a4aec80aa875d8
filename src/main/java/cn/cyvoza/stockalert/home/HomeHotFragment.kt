/*
 * Builds a home tab that shows an auto-scrolling banner with dot indicators, a four-column grid of
 * function shortcuts, and three child fragments. initView runs initData and then bindListener.
 * initData sets up the grid and the banner, starts the banner request and installs the child
 * fragments. A successful request fills bannerImages and saves the server's icon list in Store
 * under KEY_FUNCS. functionRefresh then rebuilds the grid from Store, and it also runs on every
 * onResume. Refresh and load-more arrive as bus events from the parent tab and are re-posted as
 * the HOT variants, with the bus subscription tied to the view's create/destroy lifecycle.
 */
package cn.cyvoza.stockalert.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.FunctionListActivity
import cn.cyvoza.stockalert.adapter.FunctionConfigureAdapter
import cn.cyvoza.stockalert.adapter.base.RvAdapter
import cn.cyvoza.stockalert.bean.BannerConfigInfo
import cn.cyvoza.stockalert.bean.FunctionBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.discover.DebatePostListFragment
import cn.cyvoza.stockalert.discover.HeadNewsFragment
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.util.BannerJumpUtils
import cn.cyvoza.stockalert.util.DisplayUtils

import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.cyvoza.Extras

import kotlinx.android.synthetic.main.fragment_home_hot.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeHotFragment : BaseFragment() {
    companion object {
        val TAG = HomeHotFragment::class.java.simpleName
        var HS_300 = "SH000300"
            private set

        fun newInstance(): HomeHotFragment {
            val ytFragment = HomeHotFragment()
            return ytFragment
        }
    }

    /**
     * NAME_BASE, TAG_BASE and RES_BASE are parallel arrays read at the same index, so all three
     * must keep the same length and order. The last entry of each is the "more" tile, which
     * functionRefresh appends separately.
     */
    private val NAME_BASE = arrayOf("研报选股", "快涨头条", "每日签到", "媒体热度", "负面快报", "六维同步", "机构调研", "新股日历", "快涨热股", "更多功能")
    private val TAG_BASE = arrayOf("jzxg", "kztt", "mrqd", "mtrd", "fmkb", "lwtb", "jgdy", "xgrl", "kzrg", "more")
    private val RES_BASE = intArrayOf(R.drawable.ybxg, R.drawable.kztt, R.drawable.mrqd, R.drawable.mtrd, R.drawable.fmkb, R.drawable.lwtb, R.drawable.jgdy, R.drawable.xgrl, R.drawable.kzrg, R.drawable.add)
    /**
     * Backs the grid adapter and is read by position in the click listener, so its order must
     * match what the grid shows. functionRefresh clears and refills it on every call.
     */
    private val functionBeans = ArrayList<FunctionBean>()
    private var adapterFunc: FunctionConfigureAdapter? = null
    private var bannerImages: List<BannerConfigInfo.BannerImg>? = null
    /**
     * Holds one entry per banner image, so that entry i marks pager page i modulo the image count.
     */
    private var indicators = ArrayList<ImageView>()
    private var homeBannerAdapter: HomeBannerAdapter? = null
    private var homeHotStockFragment: HomeHotStockFragment? = null
    private var headNewsFragment: HeadNewsFragment? = null

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    /**
     * Registration here is paired with unregistration in onDestroyView, so each created view holds
     * exactly one bus subscription even when the view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    private fun initData() {
        // Four columns: the nine default shortcuts plus the "more" tile make ten items, laid out
        // as rows of 4, 4 and 2.
        rv_banners.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        // This decoration overrides nothing, so it adds no item offsets.
        rv_banners.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        homeHotStockFragment = HomeHotStockFragment.newInstance()
        headNewsFragment = HeadNewsFragment.newInstance()
        initBanner()
        doRequestBanner()
        replaceHotStockFragment()
    }

    /**
     * commitAllowingStateLoss lets these replaces run even after state has been saved. A new
     * DebatePostListFragment is created on every call, while the other two children are reused
     * from the fields.
     */
    private fun replaceHotStockFragment() {
        homeHotStockFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.fl_hot_stock, it, HomeHotStockFragment.TAG).commitAllowingStateLoss()
        }
        headNewsFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.fl_topNew, it, HeadNewsFragment::class.java.simpleName).commitAllowingStateLoss()
        }
        childFragmentManager.beginTransaction().replace(R.id.fl_debatePost, DebatePostListFragment(), DebatePostListFragment::class.java.name).commitAllowingStateLoss()
    }

    private fun doRequestBanner() {
        // The first matching substring wins, so a channel containing both "tencent" and "360" maps
        // to "yingyongbao". Any channel matching none of the checks is sent as "default".
        var ChannelInfo = DisplayUtils.getChannel()
        if (ChannelInfo.contains("tencent"))
            ChannelInfo = "yingyongbao"
        else if (ChannelInfo.contains("wandoujia"))
            ChannelInfo = "wandoujia"
        else if (ChannelInfo.contains("360"))
            ChannelInfo = "360"
        else if (ChannelInfo.contains("xiaomi"))
            ChannelInfo = "xiaomi"
        else if (ChannelInfo.contains("huawei"))
            ChannelInfo = "huawei"
        else
            ChannelInfo = "default"
        var userInfo = Store.getStore().getUserInfo(App.getInstance())
        // Falls back to an empty id when no user is stored, so the banner request is still sent.
        var userId = userInfo?._id ?: ""
        val banner = CommunityApi.getService(baseActivity)
                .bannerConfig(userId, ChannelInfo)

        this.execute(banner) {
            onNext { payload ->
                if (payload.isOk) {
                    val data = payload.payload
                    if (data != null) {
                        bannerImages = data.bannerImages
                        Extras.setUser(data.isUse)
                        // Indicators, adapter data and the pager adapter are updated only for a
                        // non-empty image list, so an empty reply leaves the previous banner in
                        // place.
                        if (bannerImages != null && bannerImages?.size!! > 0) {
                            initBannerFooter(bannerImages!!)
                            homeBannerAdapter?.run {
                                replaceData(bannerImages)
                            }
                            setScrollViewPagerAdapter()
                        }
                        val bannerIconsArr = data.bannerIconsArr
                        if (bannerIconsArr != null && !bannerIconsArr.isEmpty()) {
                            // Every server icon is marked selected and given a drawable looked up
                            // by its jumpType in FunctionListActivity.TAG_RES.
                            for (i in 0 until bannerIconsArr.size) {
                                bannerIconsArr[i].setSelected(true)
                                if (bannerIconsArr[i] != null) {
                                    if (bannerIconsArr[i].jumpType != null) {
                                        // Icons without a known jump type get no drawable
                                        bannerIconsArr[i].resId = if (FunctionListActivity.TAG_RES[bannerIconsArr[i].jumpType] == null) 0
                                        else FunctionListActivity.TAG_RES[bannerIconsArr[i].jumpType]!!
                                    }
                                }
                            }
                            // Saving the icons before functionRefresh matters, because
                            // functionRefresh reads the grid contents back from Store rather than
                            // from this reply.
                            Store.getStore().saveListFunc(Store.KEY_FUNCS, bannerIconsArr)
                            functionRefresh()
                        }
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    internal fun setScrollViewPagerAdapter() {
        home_scroll.adapter = homeBannerAdapter
    }

    internal fun initBannerFooter(banner_images: List<BannerConfigInfo.BannerImg>) {
        initBannerIndicator(banner_images)
        setBannerIndicator(0)
    }

    /**
     * Gives the focus background to the single indicator at selectPostion and the unfocus
     * background to all the others.
     */
    private fun setBannerIndicator(selectPostion: Int) {
        var i = 0
        while (i < indicators.size) {
            if (indicators.size <= 0)
                break
            val img = indicators[i]
            if (img != null) {
                if (i == selectPostion) {
                    img.setBackgroundResource(R.drawable.banner_indicator_focus)
                } else {
                    img.setBackgroundResource(R.drawable.banner_indicator_unfocus)
                }
            }
            i++
        }
    }

    /**
     * indicators is first filled with placeholder views, one per image, so its size matches the
     * image count. Only when there are two or more images are these replaced by sized views that
     * are added to the layout; a single image shows no dots. Width and height go through dip2px,
     * but leftMargin is a raw pixel value.
     */
    private fun initBannerIndicator(banner_images: List<BannerConfigInfo.BannerImg>?) {
        if (banner_images != null && !banner_images.isEmpty()) {
            val size = banner_images.size
            indicators.clear()
            for (i in 0 until size) {
                indicators.add(ImageView(baseActivity));
            }
            home_banner_ll_indicator.removeAllViews()
            if (indicators.size > 1) {
                for (i in indicators.indices) {
                    val img = ImageView(activity)
                    val params = LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 10f), DisplayUtils.dip2px(activity, 3f))
                    params.leftMargin = 10
                    indicators[i] = img
                    img.layoutParams = params

                    home_banner_ll_indicator.addView(img)
                }
            }
        }
    }

    /**
     * Auto-scroll runs at a 4000 ms interval and cycles back to the start. The adapter starts with
     * null data and receives images later through replaceData in doRequestBanner.
     */
    private fun initBanner() {
        home_scroll.startAutoScroll(4000)
        home_scroll.setInterval(4000)
        home_scroll.setCycle(true)
        homeBannerAdapter = HomeBannerAdapter(baseActivity!!, null)
    }

    /**
     * Auto-scroll is restarted in onStart and stopped in onPause.
     */
    override fun onStart() {
        super.onStart()
        home_scroll.startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        home_scroll.stopAutoScroll()
    }

    /**
     * If Store has no saved list, the first NAME_BASE.size - 1 (nine) defaults are built and
     * persisted, so the "more" tile is never saved. The "more" tile is then appended with no
     * jumpType, and a new adapter is attached on each call.
     */
    internal fun functionRefresh() {
        functionBeans.clear()
        val functionList = Store.getStore().getListFunc(Store.KEY_FUNCS)
        if (functionList.isEmpty()) {
            for (i in 0 until NAME_BASE.size - 1) {
                val bean = FunctionBean()
                bean.name = NAME_BASE[i]
                bean.resId = RES_BASE[i]
                bean.jumpType = TAG_BASE[i]
                bean.isSelected = true
                functionBeans.add(bean)
            }
            Store.getStore().saveListFunc(Store.KEY_FUNCS, functionBeans)
        } else {
            functionBeans.addAll(functionList)
        }
        val bean = FunctionBean()
        bean.name = NAME_BASE[NAME_BASE.size - 1]
        bean.resId = RES_BASE[RES_BASE.size - 1]
        functionBeans.add(bean)
        adapterFunc = FunctionConfigureAdapter(baseActivity, functionBeans, 2)
        rv_banners.adapter = adapterFunc
        adapterFunc?.notifyDataSetChanged()

        adapterFunc?.setOnItemClickListener(object : RvAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores positions outside functionBeans, as well as beans without a name.
                if (position in 0 until functionBeans.size) {
                    val bean = functionBeans[position]
                    if (bean != null && !TextUtils.isEmpty(bean.name)) {

                        // The "more" tile is recognised by its name and opens the full function
                        // list. Every other tile opens FunctionListActivity with its jumpType.
                        when (bean.name) {
                            "更多功能" -> {
                                activity?.startActivity(Intent(activity, FunctionListActivity::class.java))
                            }
                            else -> FunctionListActivity.startIntent(activity, bean.jumpType)
                        }
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the grid on each resume, so edits saved to Store elsewhere appear when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        functionRefresh()
    }

    private fun bindListener() {
        home_scroll.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // A cycling pager can report positions beyond the image count, so the position is
                // reduced modulo the size: for example, page 7 with 3 images selects indicator 1.
                if (bannerImages != null && this@HomeHotFragment.bannerImages != null && this@HomeHotFragment.bannerImages!!.size != 0)
                    setBannerIndicator(position % bannerImages?.size!!)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        //ViewPager item上的单击事件
        homeBannerAdapter?.setClickItemListener(object : HomeBannerAdapter.ClickItemListener {
            override fun onPagerItemClick(item: BannerConfigInfo.BannerImg, position: Int) {

                BannerJumpUtils().startInJump(item, baseActivity)
            }
        })

        // Each scroll notifies the parent fragment. This requires the parent to be a
        // HomeDiscoverFrragment, since any other parent makes the cast throw.
        nested_scroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            (parentFragment as HomeDiscoverFrragment).setRoccketAlphaShow()
        }

    }

    override fun getContainerViewId() = R.layout.fragment_home_hot

    /**
     * Re-requests the banner and icon config, then posts HOTREFRESH for listeners on the bus.
     * onEvent ignores HOTREFRESH, so this post does not loop back here.
     */
    fun doRefresh() {
        doRequestBanner()
        BusProvider.getInstance().post(LoadMoreEvent.HOTREFRESH)
    }

    fun doLoadMore() {
        BusProvider.getInstance().post(LoadMoreEvent.HOTLOADMORE)
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the refresh work that touches
     * views runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadMoreEvent) {
        when (event) {
            LoadMoreEvent.MAINDISCOVERREFRESH -> {
                doRefresh()
            }
            LoadMoreEvent.MAINDISCOVERLOADMORE -> {
                doLoadMore()
            }
            else -> {}
        }
    }

    /**
     * Forwards the parent's hidden state to the hot-stock and head-news children, skipping any
     * that are null. It behaves the same as setHiddenStatus.
     */
    fun parentHiddenStatus(hidden: Boolean) {
        Log.e("test", "   setParentHiddenStatus hidden  发现-热门 ==" + hidden + "------->" + TAG)
        setChildFragmentEnable(hidden)
    }

    private fun setChildFragmentEnable(hidden: Boolean) {
        homeHotStockFragment?.let {
            homeHotStockFragment?.setHiddenStatus(hidden)
        }
        headNewsFragment?.let {
            headNewsFragment?.setHiddenStatus(hidden)
        }
    }

    fun setHiddenStatus(hidden: Boolean) {
        Log.e("test", "   setHiddenStatus hidden  发现-热门 ==" + hidden + "------->" + TAG)
        setChildFragmentEnable(hidden)
    }
}
