/*
 * Hosts three ItemEntryFragment pages (types 0, 1 and 2) in a ViewPager, with one custom-view tab
 * for each, and keeps tab and page selection in step in both directions. The starting page comes
 * from the Extras.TYPE argument. The menu frame is visible only while page 0 is current. When
 * isMain is set, destroying the fragment also calls exit on mainView.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R

import com.cyvoza.Extras
import com.cyvoza.adapter.PagerAdapter

class EntryListFragment : AbsFragment() {

    private var toolbar: FrameLayout? = null
    private var toolbarTitle: TextView? = null
    private var toolbarMenu: ImageView? = null
    private var toolbarBack: ImageView? = null
    private var tabs: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var flMenu: FrameLayout? = null

    internal var isMain = false

    companion object {
        val TAG: String = EntryListFragment::class.java.simpleName
    }

    lateinit var mAdapter: PagerAdapter

    /**
     * Page types 0, 1 and 2 line up with tab positions 0 to 2 and with the order of titles and
     * icons, so these lists must keep the same length and order.
     */
    val effectEntry = ItemEntryFragment.newInstance(0)
    val themeEntry = ItemEntryFragment.newInstance(1)
    val stockEntry = ItemEntryFragment.newInstance(2)
    val fragments3: List<Fragment> = listOf<Fragment>(effectEntry, themeEntry, stockEntry)

    val titles = arrayOf("事件", "题材", "个股")
    val icons = intArrayOf(R.drawable.sogu_ic_tab_effect, R.drawable.sogu_ic_tab_theme, R.drawable.sogu_ic_tab_stock)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The child fragment manager makes the pages nested fragments that this fragment owns.
        mAdapter = PagerAdapter(childFragmentManager)
    }

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_entry_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An arguments bundle is required, because the !! throws when it is missing; a bundle
        // without TYPE gives 0.
        val current = arguments?.getInt(Extras.TYPE, 0)!!
        setBack(true)

        toolbar = findViewById(R.id.toolbar) as FrameLayout?
        toolbarBack = findViewById(R.id.toolbar_back) as ImageView?
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView?
        toolbarMenu = findViewById(R.id.toolbar_menu) as ImageView?
        tabs = findViewById(R.id.tabs) as TabLayout?
        viewPager = findViewById(R.id.viewPager) as ViewPager?
        flMenu = findViewById(R.id.fl_menu) as FrameLayout

        flMenu?.visibility = if (current == 0) View.VISIBLE else View.INVISIBLE

        mAdapter.setFragments(fragments3)
        viewPager?.adapter = mAdapter
        // A limit of 3 covers every other page on either side, so none of the three pages is torn
        // down when swiped away.
        viewPager?.offscreenPageLimit = 3
        for (i in icons.indices) {
            val tab = tabs!!.newTab().setCustomView(R.layout.sogu_item_tab_effect)
            tabs?.addTab(tab)
            val icon = tab.customView?.findViewById<View>(R.id.iv_icon) as ImageView
            val title = tab.customView?.findViewById<View>(R.id.tv_title) as TextView
            icon.setImageResource(icons[i])
            title.text = titles[i]
            // This selection runs before the listeners below are attached, so it does not move the
            // pager; the setCurrentItem call at the end does that.
            if (i == current) {
                tab.select()
            }
        }
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Selecting a tab that is already selected fires onTabReselected instead, so this
            // listener and the page listener do not trigger each other endlessly.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.currentItem = tab.position
            }
        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tabs?.let {
                    val currentTab = it.getTabAt(position)
                    currentTab?.select()
                }
                // For example, swiping to page 1 or 2 hides the menu, and returning to page 0
                // shows it again, the same rule as at startup.
                flMenu?.visibility = View.INVISIBLE
                if (position == 0)
                    flMenu?.visibility = View.VISIBLE
            }
        })
        tabs?.let {
            val currentTab = it.getTabAt(current)
            currentTab?.select()
        }
        // For example, TYPE 2 selects the third tab, opens page 2 and leaves the menu invisible.
        viewPager?.setCurrentItem(current)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mainView is told to exit only when isMain is true.
        if (isMain) {
            mainView?.exit()
        }
    }
}
