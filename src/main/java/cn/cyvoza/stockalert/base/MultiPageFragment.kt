/*
 * Hosts child fragments in a ViewPager, with a SlidingTabLayout that shows their titles. initView
 * finds both views. setupFragments, which subclasses call, reads the fragment and title lists,
 * builds or reattaches the state pager adapter, and restores the selected page. A page change
 * listener stores the selected index in currentPage and passes it on to onPagerSelected.
 */
package cn.cyvoza.stockalert.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.view.SlidingTabLayout
import com.framework.base.BaseFragment

/**
 * 主页框架
 */
abstract class MultiPageFragment : BaseFragment() {

    open fun onPagerSelected(position: Int) {

    }

    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    private var fragments: ArrayList<Fragment>? = null
    private var titles: ArrayList<String>? = null

    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var viewPagerAdapter: TopPageAdapter? = null
    protected var pagerListener: ViewPager.OnPageChangeListener? = null

    /**
     * Index of the selected page; it is kept across setupFragments calls and clamped there to the
     * last page.
     */
    protected var currentPage = 0
    abstract fun getFragments(): ArrayList<Fragment>
    abstract fun getTitles(): ArrayList<String>

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tabLayout = mView?.findViewById(R.id.tabLayout) as SlidingTabLayout
        viewPager = mView?.findViewById(R.id.viewPager) as ViewPager
    }

    /**
     * The fragment and title lists must be the same length, or this returns without touching the
     * pager. The listener is added only when the adapter is first built, so repeated calls do not
     * add more listeners.
     */
    open fun setupFragments() {
        fragments = getFragments()
        titles = getTitles()
        if (fragments!!.size != titles!!.size) return

        if (viewPagerAdapter == null) {
            viewPagerAdapter = TopPageAdapter(childFragmentManager)
            viewPager!!.adapter = viewPagerAdapter
            pagerListener = object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                    onPagerSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            }
            viewPager!!.addOnPageChangeListener(pagerListener!!)
        } else {
            viewPager?.adapter = viewPagerAdapter
        }
        tabLayout!!.setViewPager(viewPager!!, toArray(titles!!))
        // Keeps three pages on each side of the current one alive.
        viewPager!!.offscreenPageLimit = 3

        // For example, with currentPage 4 and three fragments, the pager reopens on page 2.
        if (currentPage > (fragments!!.size - 1)) {
            currentPage = fragments!!.size - 1
        }
        viewPagerAdapter!!.notifyDataSetChanged()
        viewPager!!.currentItem = currentPage
        tabLayout!!.notifyDataSetChanged()
    }

    open fun selectedPage(position: Int) {
        viewPager?.currentItem = position
        currentPage = position
    }

    open fun getFragment(position: Int): Fragment {
        return fragments!![position]
    }

    private inline fun <reified T> toArray(list: List<*>): Array<T> = (list as List<T>).toTypedArray()

    inner class TopPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return getFragment(position);
        }

        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getTitles().get(position)
        }

        // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a new
        // fragment list is shown instead of the cached pages.
        override fun getItemPosition(obj: Any): Int {
            // 重写这个方法，返回所有子项都是要更新的状态
            return POSITION_NONE
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_multi_page
    }
}
