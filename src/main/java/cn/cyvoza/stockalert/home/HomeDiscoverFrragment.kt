/*
 * Runs the discover home screen, which shows a hot child fragment and a focus child fragment in
 * one container and switches between them with two tabs by hiding and showing. These sit inside a
 * pull-to-refresh layout whose header can open a second-level panel holding a function list.
 * Refresh and load-more gestures are sent out as bus events, and the loading footer is closed when
 * a HOTLOADFINISH event comes back. The day/night choice is stored under "isDay", applied through
 * the skin manager and broadcast on the bus, and this fragment also listens for that broadcast to
 * resync.
 */
package cn.cyvoza.stockalert.home

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.activity.UserCenterActivity
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.bean.eventbus.UserCenter
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.events.OffsetEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.fragment.NewsUserFragment
import cn.cyvoza.stockalert.planet.KzStarActivity
import cn.cyvoza.stockalert.util.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.android.synthetic.main.fragment_home_discover.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager

/**
 * Description: 发现
 */

class HomeDiscoverFrragment : BaseFragment() {
    /**
     * Index 0 is the hot fragment and index 1 is the focus fragment. changeFragment and the two
     * tab listeners rely on this order.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Holds the index of the child that was last shown. setHidenStatus forwards visibility only
     * while this is 0.
     */
    private var currentIndex = 0
    private var homeHotFragment = HomeHotFragment.newInstance()
    private lateinit var homeFocusFragment: HomeFocusFragment
    /**
     * true means the day theme is active. The toggle icon then shows the night image, the mode a
     * tap would switch to.
     */
    private var isDay = true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isDay = XmlDb.open(context).get("isDay", true)
        // After a restore the child manager already holds the restored children. Looking them up
        // by tag points these fields at the live instances rather than fresh, unattached ones.
        savedInstanceState?.let {
            homeHotFragment = childFragmentManager.findFragmentByTag(HomeHotFragment.TAG) as HomeHotFragment
            homeFocusFragment = childFragmentManager.findFragmentByTag(HomeFocusFragment::class.java.simpleName) as HomeFocusFragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Calls the private no-argument initData, not the lifecycle override above.
        initData()
        bindListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The subscribers below touch views. Registering here and unregistering in onDestroyView
        // keeps event delivery within the view's lifetime.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    private fun initData() {
        initTopStatus()
        tv_hot.isSelected = true
        tv_focus.isSelected = false
        two_level.visibility = View.GONE
        // Reuses a focus fragment already attached under its class-name tag, or creates a new one.
        homeFocusFragment = childFragmentManager.findFragmentByTag(HomeFocusFragment::class.java.simpleName) as? HomeFocusFragment ?: HomeFocusFragment()
        // Clearing first keeps a repeated call from adding the two children twice.
        fragments.clear()
        fragments.add(homeHotFragment)
        fragments.add(homeFocusFragment)
        val ballPulseFooter = refresh_footer as BallPulseFooter
        ballPulseFooter.setAnimatingColor(Color.parseColor("#7BB4FC"))
        // Adds the children and shows index 0, which matches tv_hot being selected above.
        fitHomeFragment()
        // Scales the finger drag, so a 100px pull moves the header about 60px.
        refresh.setDragRate(0.6f)
        refresh.setEnableLoadMore(true)
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                classics.setVisible(true)

                // Reacts to the state being left. Leaving ReleaseToTwoLevel opens the panel, puts
                // in a new function list and hides the bottom tabs. Leaving TwoLevelFinish,
                // ReleaseToRefresh or PullDownCanceled closes the panel and shows the tabs again.
                if (oldState == RefreshState.ReleaseToTwoLevel) {
                    two_level.visibility = View.VISIBLE
                    childFragmentManager.beginTransaction().replace(R.id.two_level, FunctionListFragment.newInstance(), FunctionListFragment.TAG).commitAllowingStateLoss()
                    BusProvider.getInstance().post(LoadMoreEvent.MAINTABINVISIBLE)//底部导航隐藏
                } else if (oldState === RefreshState.TwoLevelFinish || oldState === RefreshState.ReleaseToRefresh || oldState === RefreshState.PullDownCanceled) {
                    two_level.visibility = View.GONE
                    BusProvider.getInstance().post(LoadMoreEvent.MAINTABVISIBLE)//主页底部tab
                }
                Log.d("RefreshState", oldState.toString() + "states")
            }


            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // Keeps the panel's bottom edge at the header offset, capped so it never moves
                // past the layout bottom. With a 1200 layout and an 800 panel, offset 300 gives
                // -500, and offset 1500 gives min(700, 400) = 400.
                two_level.translationY = Math.min(offset - two_level.height , refresh.layout.height-two_level.height).toFloat()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // The footer keeps animating until loadMoreEvent receives HOTLOADFINISH.
                BusProvider.getInstance().post(LoadMoreEvent.MAINDISCOVERLOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                BusProvider.getInstance().post(LoadMoreEvent.MAINDISCOVERREFRESH)
                // Refresh is finished right after posting, without waiting for any data.
                refreshLayout.finishRefresh()

            }
        })
        // Closing the second level ends in TwoLevelFinish, which hides the panel in
        // onStateChanged.
        header.setOnClickListener { header.finishTwoLevel()
        }

    }

    private fun initTopStatus() {
        iv_check_day.setImageResource(if (isDay) R.drawable.ic_quote_night else R.drawable.ic_quote_day)
        // A logged-out user gets the default avatar. A logged-in user with a picture gets it
        // circle-cropped, with the default avatar as placeholder and on error.
        if (!Store.getStore().checkLogin(baseActivity)) {
            Glide.with(baseActivity!!).load(R.drawable.personal_default_header).into(iv_user)
        } else {
            val user = Store.getStore().getUserInfo(baseActivity)
            if (user.picture != null) {
                Glide.with(baseActivity!!).load(Store.getStore().getUserInfo(baseActivity).picture)
                        .apply(RequestOptions().circleCrop()
                                .placeholder(R.drawable.personal_default_header)
                                .error(R.drawable.personal_default_header)).into(iv_user)
            } else {
                Glide.with(baseActivity!!).load(R.drawable.personal_default_header).into(iv_user)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads the avatar on every resume, so changes made elsewhere show up here.
        setImageResume()
    }

    fun netOff(netEnabled: Boolean) {
        // The synthetic view is null when this is called while no view exists, so the check skips
        // the update.
        if (img_net_off != null) {
            if (netEnabled) {
                img_net_off.setVisible(false)
            } else {
                img_net_off.setVisible(true)
            }
        }
    }

    fun setRoccketAlphaShow() {
        // Fades from 0.3 to 1.0 in eight even steps over one second at linear speed.
        val animator = ObjectAnimator.ofFloat(rocketView, "alpha", 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000
        animator.start()
    }

    private fun setImageResume() {
        val user = Store.getStore().getUserInfo(baseActivity)
        // Unlike initTopStatus, this checks for a user and a picture rather than the login state.
        if (user != null && user.picture != null) {
            Glide.with(baseActivity!!).load(user.picture)
                    .apply(RequestOptions().circleCrop()
                            .placeholder(R.drawable.personal_default_header)
                            .error(R.drawable.personal_default_header)).into(iv_user)
        } else {
            Glide.with(baseActivity!!).load(R.drawable.personal_default_header).into(iv_user)
        }
    }

    private fun fitHomeFragment() {
        val childTransaction = childFragmentManager.beginTransaction()
        for (fragment in fragments) {
            // Adds only children not yet attached and tags them with their class simple name. This
            // is the same tag the focus lookup in initData uses.
            if (!fragment.isAdded) {
                childTransaction.add(R.id.container_discover, fragment, fragment.javaClass.simpleName)
            }
        }
        childTransaction.commitAllowingStateLoss()
        // The show/hide transaction is committed after the add transaction, so it runs on the
        // added children.
        changeFragment(0)
    }

    private fun changeFragment(i: Int) {
        currentIndex = i
        val childTransaction = childFragmentManager.beginTransaction()
        // Hides every child and then shows only the requested one. i must be 0 or 1.
        for (fragment in fragments) {
            childTransaction.hide(fragment)
        }
        childTransaction.show(fragments[i])
        childTransaction.commitAllowingStateLoss()
    }

    private fun bindListener() {
        tv_hot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the tab that is already selected does nothing.
                if (tv_hot.isSelected) {
                    return
                }
                tv_hot.isSelected = true
                tv_focus.isSelected = false
                changeFragment(0)
                // Tells the hot fragment it is visible again. The focus tab marks it hidden
                // instead.
                homeHotFragment.setHiddenStatus(false)
            }
        })

        tv_focus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (tv_focus.isSelected) {
                    return;
                }
                tv_hot.isSelected = false;
                tv_focus.isSelected = true;
                changeFragment(1)
                homeHotFragment.setHiddenStatus(true)
            }
        })

        // Calls the bus handler directly rather than posting an event.
        iv_user.setOnClickListener { userCenter(UserCenter()) }
        iv_quote_search.setOnClickListener { SearchActivity.startposition(activity, 0) }
        iv_check_day.setOnClickListener { v ->
            if (isDay) {
                iv_check_day.setImageResource(R.drawable.ic_quote_day)
                SkinCompatManager.getInstance().loadSkin("night.skin", SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS)
                DisplayUtils.setStatusBarColor(activity, resources.getColor(R.color._141822), false);
            } else {
                iv_check_day.setImageResource(R.drawable.ic_quote_night)
                SkinCompatManager.getInstance().restoreDefaultTheme()
                DisplayUtils.setStatusBarColor(activity, resources.getColor(R.color.white_ff), true);
            }
            // The new value is saved before NightBean is posted. This fragment's own nightEvent
            // re-reads the stored value, so the order matters.
            isDay = !isDay
            XmlDb.open(context).save("isDay", isDay)
            BusProvider.getInstance().post(NightBean(isDay))
            BusProvider.getInstance().post(ArticleListRefresh())
            setImageResume()
        }
        // Passes type 1 and the rocket view's current position, truncated to whole pixels, to the
        // star screen.
        rocketView.clickWithTrigger {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putInt("positionX", rocketView.x.toInt())
            bundle.putInt("positionY", rocketView.y.toInt())
            KzStarActivity.invoke(activity!!, bundle)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nightEvent(nightBean: NightBean) {
        // Reads the stored value rather than the event, so every receiver agrees with what was
        // saved.
        isDay = XmlDb.open(context).get("isDay", true)
        iv_check_day.setImageResource(if (isDay) R.drawable.ic_quote_night else R.drawable.ic_quote_day)
        setImageResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userCenter(userCenter: UserCenter) {
        val intent = Intent(activity, UserCenterActivity::class.java)
        intent.putExtra("FragmentActivity.fragment_name", NewsUserFragment::class.java.name)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        setImageResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getOffset(offsetEvent: OffsetEvent) {
        // An offset of 0 closes the second-level panel.
        if (offsetEvent.offset == 0) {
            header.finishTwoLevel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadMoreEvent(event: LoadMoreEvent) {
        if (event == LoadMoreEvent.HOTLOADFINISH) {
            // The safe call skips the update if the view is already gone.
            refresh?.finishLoadMore()
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_home_discover
    }

    //父fragment回调子fragment方法
    fun setHidenStatus(hidden: Boolean) {
        Log.e("test", "   setHidenStatus hidden  发现 ==" + hidden + "------->" + TAG)
        // Only the hot fragment is told about parent visibility, and only while it is the shown
        // child.
        if (currentIndex == 0) {
            homeHotFragment.parentHiddenStatus(hidden)
        }
    }

    companion object {
        val TAG = HomeDiscoverFrragment::class.java.simpleName
        fun newInstance(): HomeDiscoverFrragment {
            return HomeDiscoverFrragment()
        }
    }
}
