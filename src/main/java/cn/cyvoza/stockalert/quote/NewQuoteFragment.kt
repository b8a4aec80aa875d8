/*
 * Hosts three quote pages in a ViewPager under a tab row, with a start-side drawer that holds the
 * stock group list and a day/night skin switch. Tab clicks and page swipes both go through
 * checkToTab, which moves the pager, marks the chosen tab, stores quoteStatus and sets the drawer
 * lock. The adapter writes the fragments that the FragmentManager restores back into
 * quoteFragments, so hiddenStatus and parentHiddenStatus reach the attached pages. The theme flag
 * is saved in XmlDb under "isDay" and posted as a NightBean on the bus; the fragment registers in
 * onActivityCreated and unregisters in onDestroyView.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.MainActivity
import cn.cyvoza.stockalert.activity.SearchActivity
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.LoadMoreEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.getIntEnvironment
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.DynamicEnvirActivity
import cn.cyvoza.stockalert.util.DisplayUtils

import com.framework.base.BaseFragment
import com.framework.util.BusProvider

import kotlinx.android.synthetic.main.fragment_new_quote.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager

/**
 * 新行情新的Fragment
 */
class NewQuoteFragment : BaseFragment() {
    /**
     * Also used by setHidenStatus as an index into quoteFragments, so it must stay within 0 to 2.
     */
    var quoteStatus: Int = 0//0 自定义   1行情  2 精选
    var childIndex: Int = 0

    private lateinit var newQuoteAdapter: NewQuoteAdapter
    var userStockGroupFragment: UserStockGroupFragment? = null
    //是否显示白昼主题
    private var isDay = true
    /**
     * Order must match the tab indices 0, 1 and 2; the adapter may swap in restored instances
     * later.
     */
    var quoteFragments = arrayListOf<BaseRefreshFragment>(NewUserStockFragment(), HSQuoteFragment(), StockQuoteFragment())
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Falls back to day when no value has been saved yet.
        isDay = XmlDb.open(context).get("isDay", true)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Calls the private no-argument initData, not the override above.
        initData()

        bindListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        BusProvider.getInstance().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    private fun initData() {
        initTopStatus()
        // environment 3 shows the test rocket for switching environments
        if (getIntEnvironment() == 3) {
            test_rocket.setVisible(true)
            test_rocket.setCustomView()
        } else {
            test_rocket.setVisible(false)
        }
        // Uses childFragmentManager so the pages are nested inside this fragment's lifecycle.
        newQuoteAdapter = NewQuoteAdapter(childFragmentManager)
        vp_quote.adapter = newQuoteAdapter
        // Makes the tab row and drawer lock match the starting quoteStatus, which is 0 unless set
        // before the view is built.
        checkToTab(quoteStatus)

        userStockGroupFragment = UserStockGroupFragment.newInstance()

        // commitAllowingStateLoss does not throw if the host state has already been saved.
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_groups, userStockGroupFragment!!, UserStockGroupFragment.TAG)
                .commitAllowingStateLoss()
    }

    /**
     * Setting currentItem fires onPageSelected, which calls this again with the same index; the
     * second pass only repeats the same assignments. An index outside 0 to 2 moves the pager but
     * leaves the tabs unchanged.
     */
    fun checkToTab(index: Int) {
        vp_quote.currentItem = index
        when (index) {
            0 -> checkToTabCustom()
            1 -> checkToTabQuote()
            2 -> checkToTabSelect()
        }
    }

    private fun initTopStatus() {
        iv_check_day.setImageResource(if (isDay) R.drawable.ic_quote_night else R.drawable.ic_quote_day)
        // Needs ll_content to exist and to sit directly in a DrawerLayout, otherwise the cast
        // throws.
        var layoutParams = ll_content?.layoutParams as DrawerLayout.LayoutParams
        // Pushes the content below the status bar by its height.
        layoutParams.topMargin = DisplayUtils.getStatusHeight(baseActivity)

    }

    private fun bindListener() {
        tv_custom.setOnClickListener {
            // Skipped when the tab is already active; otherwise the visible page gets
            // hiddenStatus(false) and the other two get true.
            if (quoteStatus != 0) {
                checkToTab(0)
                quoteFragments[0].hiddenStatus(false)
                quoteFragments[1].hiddenStatus(true)
                quoteFragments[2].hiddenStatus(true)
            }
        }
        tv_quote.setOnClickListener {
            if (quoteStatus != 1) {
                checkToTab(1)
                quoteFragments[0].hiddenStatus(true)
                quoteFragments[1].hiddenStatus(false)
                quoteFragments[2].hiddenStatus(true)
            }
        }
        tv_select.setOnClickListener {
            if (quoteStatus != 2) {
                checkToTab(2)
                quoteFragments[0].hiddenStatus(true)
                quoteFragments[1].hiddenStatus(true)
                quoteFragments[2].hiddenStatus(false)
            }
        }
        vp_quote.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swipes run the same tab and drawer update as the tab clicks.
                checkToTab(position)
            }

        })
        iv_quote_search.setOnClickListener {
            SearchActivity.startposition(activity, 1)
        }
        // The icon shows the mode a tap switches to: in day mode it shows the night icon, and a
        // tap loads night.skin and sets a dark status bar.
        iv_check_day.setOnClickListener {
            if (isDay) {
                iv_check_day.setImageResource(R.drawable.ic_quote_day)
                SkinCompatManager.getInstance().loadSkin("night.skin", 0)
                DisplayUtils.setStatusBarColor(activity, ContextCompat.getColor(baseActivity!!, R.color._141822), false)
            } else {
                iv_check_day.setImageResource(R.drawable.ic_quote_night)
                SkinCompatManager.getInstance().restoreDefaultTheme()
                DisplayUtils.setStatusBarColor(activity, ContextCompat.getColor(baseActivity!!, R.color.white_ff), true)

            }
            // The flag flips only after the skin is applied. It is saved before posting because
            // nightEvent, also registered here, re-reads XmlDb rather than the event.
            isDay = !isDay
            XmlDb.open(context).save("isDay", isDay)
            BusProvider.getInstance().post(NightBean(isDay))
        }
        test_rocket.clickWithTrigger {
            DynamicEnvirActivity.invoke(baseActivity!!)
        }
        iv_draw?.clickWithTrigger {
            openGroup()

        }
        drawer_layout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            /**
             * 抽屉滚动状态发生变化时的回调
             * @param p0 抽屉状态
             */
            override fun onDrawerStateChanged(p0: Int) {
                Log.e("TAG", "   onDrawerStateChanged -- p0 ==" + p0)
            }

            /**
             * 抽屉慢慢拉出的时候的回调
             *
             * @param drawerView 抽屉视图
             * @param p1 抽屉从隐藏到弹出的变化值,最大值为1
             */
            override fun onDrawerSlide(drawerView: View, p1: Float) {
                Log.e("TAG", "   onDrawerSlide -- p1 ==" + p1)
            }

            /**
             * 当抽屉被关闭的时候的回调
             */
            override fun onDrawerClosed(drawerView: View) {
                // The main tab bar is shown again when the drawer closes and hidden while it is
                // open.
                getMainActivity()?.mainTabInvisible(LoadMoreEvent.MAINTABVISIBLE)

            }

            /**
             * 当抽屉被打开的时候的回调
             */
            override fun onDrawerOpened(drawerView: View) {
                getMainActivity()?.mainTabInvisible(LoadMoreEvent.MAINTABINVISIBLE)

            }

        })
    }

    fun closeGroup() {
        drawer_layout?.closeDrawer(Gravity.START)
    }

    fun openGroup() {
        drawer_layout?.openDrawer(Gravity.START)
    }

    /**
     * Returns null when the host is another activity or the fragment is detached.
     */
    fun getMainActivity(): MainActivity? {
        var act = activity
        if (act is MainActivity) {
            return act
        }
        return null
    }

    private fun checkToTabSelect() {
        tv_custom.isSelected = false
        tv_select.isSelected = true
        tv_quote.isSelected = false
        // Each tab sets its own background on tv_quote, so the middle tab's look depends on which
        // tab is active.
        tv_quote.setBackgroundResource(R.drawable.bg_tab_quote1)
        quoteStatus = 2
        // The group drawer can only be opened on the custom tab; tabs 1 and 2 lock it closed.
        drawer_layout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private fun checkToTabCustom() {
        tv_custom.isSelected = true
        tv_select.isSelected = false
        tv_quote.isSelected = false
        tv_quote.setBackgroundResource(R.drawable.bg_tab_quote2)
        quoteStatus = 0
        drawer_layout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private fun checkToTabQuote() {
        tv_quote.isSelected = true
        tv_custom.isSelected = false
        tv_select.isSelected = false
        tv_quote.setBackgroundResource(R.drawable.tab_quote_select)
        quoteStatus = 1
        drawer_layout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    inner class NewQuoteAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        // pages are kept alive; nothing is destroyed here
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        /**
         * Only called when the FragmentManager has no saved fragment for this position, so it
         * hands out the preset instance.
         */
        override fun getItem(position: Int): Fragment {
            return quoteFragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // After recreation, super returns the restored fragment rather than the new one in the
            // list.
            val fragment = super.instantiateItem(container, position)
            if (fragment is BaseRefreshFragment) {
                // Storing it keeps quoteFragments pointing at the attached page, so later
                // hiddenStatus calls reach the visible fragment.
                quoteFragments[position] = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return quoteFragments.size
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nightEvent(nightBean: NightBean) {
        // Reads the saved flag instead of the event's payload, so it matches whatever was last
        // persisted.
        isDay = XmlDb.open(context).get("isDay", true)
        iv_check_day.setImageResource(if (isDay) R.drawable.ic_quote_night else R.drawable.ic_quote_day)
    }

    fun netOff(netEnabled: Boolean) {
        // Does nothing while the view, and so img_net_off, does not exist.
        img_net_off?.let {
            if (netEnabled) {
                img_net_off.setVisible(false)
            } else {
                img_net_off.setVisible(true)
            }
        }
    }

    fun setHidenStatus(hidden: Boolean) {
        Log.e("test", "   onHiddenChanged  行情 -- quoteStatus == " + quoteStatus + "    hidden ==" + hidden + "------->" + TAG)
        // Forwards only to the current page, chosen by quoteStatus.
        quoteFragments[quoteStatus].parentHiddenStatus(hidden)

    }

    /**
     * Returns the layout resource that the base class inflates.
     */
    override fun getContainerViewId(): Int {
        return R.layout.fragment_new_quote
    }

    companion object {
        val TAG = NewQuoteFragment::class.java.simpleName

        fun newInstance():NewQuoteFragment = NewQuoteFragment()
    }
}
