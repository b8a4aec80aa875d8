/*
 * Hosts a row of quote tabs above a ViewPager of four quote pages and keeps the two in step. The
 * starting index comes from the "position" argument, which is stored in mPosition. initView then
 * builds styled tabs, attaches a pager adapter over quoteFragments and binds the listeners.
 * Selecting a tab restyles it, moves the pager and calls onSelected or onNoSelected on the
 * matching page, while swiping the pager selects the matching tab. The fragment is on the event
 * bus while its view exists and posts a hidden-state event whenever its visibility hint changes.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ItemQuoteHiddenBean
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.fragment.HKQuoteFragment
import cn.cyvoza.stockalert.fragment.HQQuoteFragment
import cn.cyvoza.stockalert.fragment.USQuoteFragment

import com.framework.base.BaseFragment
import com.framework.util.BusProvider

import kotlinx.android.synthetic.main.fragment_item_quote.*
import kotlinx.android.synthetic.main.fragment_item_quote.view.*

import skin.support.content.res.SkinCompatResources

class ItemQuoteFragment : BaseFragment() {
    /**
     * Index of the tab and page shown first. It stays 0 when no "position" argument is given, as
     * with the no-argument newInstance.
     */
    private var mPosition =0

    companion object {
        val TAG: String = ItemQuoteFragment::class.java.simpleName

        fun newInstance(): ItemQuoteFragment {
            return ItemQuoteFragment()
        }
        
        /**
         * Stores the index under "position", which the initData(Bundle) override reads back into
         * mPosition.
         */
        fun newInstance(position: Int): ItemQuoteFragment {
            val args = Bundle()
            args.putInt("position", position)
            val fragment = ItemQuoteFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Tabs are built before the listeners are bound, so the selection made while building fires no
     * tab callbacks and the first page gets no onSelected call here.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Pairs with the unregister in onDestroyView, so the bus registration spans the life of
        // this view.
        BusProvider.getInstance().register(this);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    override fun onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this)
    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val args = arguments
        if (null != args) {
            mPosition = args.getInt("position")
        }
    }

    /**
     * Adds one tab per entry of quote_tab_name_all, with position counting the entries. Only the
     * entry whose index equals mPosition gets the visible underline and the dark title colour; the
     * others get the grey one. Example: with mPosition 2 the third tab is highlighted and the
     * pager opens on page 2.
     */
    private  fun initData() {
        var position = 0
        for (tab in resources.getStringArray(R.array.quote_tab_name_all)) {
            val quoteTab = view!!.quote_tab.newTab().setCustomView(R.layout.item_quote_tab)
            val roots = quoteTab.customView
            roots?.let {
                val tvTitle = roots.findViewById<TextView>(R.id.tv_title) as TextView
                val tvLine = roots.findViewById<View>(R.id.tv_line) as View
                tvTitle.text = tab
                if (position == mPosition) {
                    tvLine.setInVisible(true)
                    tvTitle.setTextColor(
                        SkinCompatResources.getInstance().getColor(R.color.b_333333)
                    )
                } else {
                    tvLine.setInVisible(false)
                    tvTitle.setTextColor(
                        SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6)
                    )
                }
            }
            view!!.quote_tab.addTab(quoteTab)

            position++
        }
        // Uses childFragmentManager, so the pages are nested inside this fragment.
        itemQuoteAdapter = ItemQuoteAdapter(childFragmentManager)
        vp_quote.adapter =itemQuoteAdapter
        quote_tab.getTabAt(mPosition)?.select()
        vp_quote.currentItem = mPosition
    }
    private lateinit var itemQuoteAdapter : ItemQuoteAdapter
    inner class ItemQuoteAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return quoteFragments[position]
        }

        override fun getCount(): Int {
            return quoteFragments.size
        }

        // Keeps `quoteFragments` pointing at the page the adapter shows, including restored pages.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Storing the returned instance lets the tab listener's onSelected and onNoSelected
            // calls reach the page on screen. The cast requires every page to be a
            // BaseQuoteFragment.
            val fragment = super.instantiateItem(container, position) as BaseQuoteFragment
            quoteFragments[position] = fragment
            return fragment
        }

        // Pages are kept alive instead of being destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }

    /**
     * Index i in this list is pager page i and is also the page notified when tab i changes state.
     */
    var quoteFragments = arrayListOf<BaseQuoteFragment>(
        HSQuoteFragment(),
        HKQuoteFragment(),
        USQuoteFragment(),
        HQQuoteFragment()
    )

    /**
     * Selects both the tab and the pager page for index. An index with no tab skips the tab step
     * but is still passed to the pager.
     */
    fun selectTabPage(index: Int) {
        if (null != view!!.quote_tab) {
            val tab = view!!.quote_tab.getTabAt(index)
            if (null != tab) {
                tab.select()
            }
        }
        if (null != view!!.vp_quote)
            view!!.vp_quote.currentItem = index
    }

    override fun getContainerViewId(): Int =R.layout.fragment_item_quote
    private fun bindListener() {
        quote_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Greys the title and hides the underline, then tells the page at the same index that
            // it lost selection.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (null != tab.customView) {
                    val txtLine = tab.customView!!.findViewById<View>(R.id.tv_line) as View
                    if (null != txtLine) {
                        txtLine.setInVisible(false)
                    }
                }

                if (null != tab.customView) {
                    val txtTitle = tab.customView!!.findViewById<TextView>(R.id.tv_title) as TextView
                    if (null != txtTitle) {
                        txtTitle.setTextColor(
                            SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6)
                        )
                    }
                }

               quoteFragments.get(tab.getPosition()).onNoSelected()

            }

            // Applies the highlight style, the reverse of onTabUnselected, then moves the pager to
            // this tab's index and tells that page it is selected.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (null != tab.customView) {
                    val txtLine = tab.customView!!.findViewById<View>(R.id.tv_line) as View
                    if (null != txtLine) {
                        txtLine.setInVisible(true)
                    }
                }

                if (null != tab.customView) {
                    val txtTitle = tab.customView!!.findViewById<TextView>(R.id.tv_title) as TextView
                    if (null != txtTitle) {
                        txtTitle.setTextColor(
                            SkinCompatResources.getInstance().getColor(R.color.b_333333)
                        )
                    }
                }

                vp_quote.currentItem = tab.getPosition()

                quoteFragments.get(tab.getPosition()).onSelected()

            }
        })

        vp_quote.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // A swipe selects the matching tab, which runs onTabSelected; that callback then
            // points the pager at the page it already shows. Reselecting a selected tab only
            // reaches the empty onTabReselected.
            override fun onPageSelected(position: Int) {
                quote_tab.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("test", "   onHiddenChanged hidden ==" + isVisibleToUser + "------->" + TAG);
        // Posts the inverse of the hint, so the bean carries a hidden flag. Becoming visible
        // (true) posts ItemQuoteHiddenBean(false).
        BusProvider.getInstance().post(ItemQuoteHiddenBean(!isVisibleToUser))
    }
}
