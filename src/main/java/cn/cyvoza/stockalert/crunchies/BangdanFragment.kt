/*
 * Shows a ranking screen where nine child list fragments sit in a ViewPager, with a TabLayout of
 * custom icon-and-title tabs above it. initData builds the fragment list and reads the starting
 * index. initView then creates the tabs, sets the adapter, and calls bindListener. Tab taps and
 * pager swipes update each other, and each change tells the child fragments they were selected or
 * unselected. The toolbar menu item opens an activity on page 0; on other pages it switches the
 * current fragment between map and list views. The fields mFragments, flag_index and mMenu are
 * shared by all these callbacks.
 */
package cn.cyvoza.stockalert.crunchies

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.SixArrowActivity
import cn.cyvoza.stockalert.bangdan.NewSixArrorListFragment
import cn.cyvoza.stockalert.crunchies.ui.BangDanBaseRefreshFragment
import cn.cyvoza.stockalert.crunchies.ui.MainDiaoyanFragment
import cn.cyvoza.stockalert.crunchies.ui.MainEffectFragment
import cn.cyvoza.stockalert.crunchies.ui.MainGaoguanFragment
import cn.cyvoza.stockalert.crunchies.ui.MainGudongFragment
import cn.cyvoza.stockalert.crunchies.ui.MainHotFragment
import cn.cyvoza.stockalert.crunchies.ui.MainHuanshouFragment
import cn.cyvoza.stockalert.crunchies.ui.MainYouziFragment
import cn.cyvoza.stockalert.crunchies.ui.MainZijinFragment
import cn.cyvoza.stockalert.extended.clickWithTrigger

import com.framework.base.ToolbarFragment
import cn.cyvoza.stockalert.view.CustomViewPager
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import kotlinx.android.synthetic.main.fragment_bangdan.*

class BangdanFragment : ToolbarFragment() {

    // Assigned in onCreateOptionsMenu and read by the page listener. It stays null until the menu
    // exists, so the page listener checks it before use.
    var mMenu: MenuItem? = null
    // Page and tab to open first. It defaults to 0 and is replaced only when an arguments bundle
    // is present.
    private var flag_index:Int = 0

    // The order here must match icons and R.array.tab_bangdan, because tab i, page i and
    // mFragments[i] are treated as the same screen.
    var mFragments: MutableList<BangDanBaseRefreshFragment>? = null

    override fun initData(savedInstanceState: Bundle?) {
        // The list is built only once, so running initData again on the same instance keeps the
        // existing child fragments.
        if (mFragments==null) {
            mFragments = ArrayList<BangDanBaseRefreshFragment>()
            mFragments?.add(NewSixArrorListFragment())              //新六箭
            mFragments?.add(MainEffectFragment())                    //短线牛人
            mFragments?.add(MainDiaoyanFragment())                   //机构调研
            mFragments?.add(MainHotFragment())                      //热门股票
            mFragments?.add(MainZijinFragment())                    //资金强度
            mFragments?.add(MainYouziFragment())                    // 游资动向
            mFragments?.add(MainGaoguanFragment())                  // 高管增减持
            mFragments?.add(MainGudongFragment())                   // 股东质押
            mFragments?.add(MainHuanshouFragment())                // 换手率
        }
        val arg = arguments
        if (arg != null) {
            flag_index = arg.get("flag_index") as Int
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setTitle("榜单")
        val tab_titles = resources.getStringArray(R.array.tab_bangdan)

        // Builds one tab per entry in icons. The title array needs at least icons.size entries, or
        // indexing it throws.
        for (i: Int in 0 until icons.size) {
            val tab = tabs.newTab().setCustomView(R.layout.item_tab_bangdan)
            tabs.addTab(tab)
            val icon = tab.customView!!.findViewById<ImageView>(R.id.iv_icon)
            val title: TextView = tab.customView!!.findViewById<TextView>(R.id.tv_title)
            icon.setImageResource(icons[i])
            title.text = tab_titles[i]
            if(i==flag_index){
                tab.select()
            }
        }

        // The adapter receives the same list, so page positions line up with tab positions.
        val adapter = LocalAdapter(baseActivity,childFragmentManager, mFragments);
        pager.adapter = adapter
        // No listeners are bound yet, because bindListener runs last. Selecting the tab therefore
        // does not move the pager, so currentItem is also set directly.
        val tab  = tabs?.getTabAt(flag_index)
        tab?.select()
        pager.currentItem = flag_index
        bindListener()
    }

    private var popupWindow: PopupWindow? = null
    // Dismisses any popup that is still showing before creating a new one, so only the newest
    // popup stays open.
    fun click(v: View) {
        if (popupWindow != null && popupWindow!!.isShowing()) {
            popupWindow!!.dismiss();
        }

        val contentView = View.inflate(activity, R.layout.layout, null);
        // 宽高不能省略
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 不获得焦点
        popupWindow!!.isFocusable = false;
        // 允许外部点击
        popupWindow!!.isOutsideTouchable = true;
        //获取自身在屏幕上的位置
        val location = IntArray(2)

        // location[0] is the screen x and location[1] is the y of v. The popup's x is the right
        // edge of v: a view at x=100 with width 200 gives x=300.
        v.getLocationOnScreen(location)

        val height = location[1]
        val width = location[0]

        val itemWidth = v.width

        popupWindow!!.showAsDropDown(v);
        popupWindow!!.showAtLocation(v,Gravity.NO_GRAVITY,width+itemWidth,height)
        //  设置动画的样式
        popupWindow!!.animationStyle = android.R.style.Animation_Translucent

    }

    // On page 0 the item shows only the arrow icon. On other pages it has no icon and is titled by
    // the fragment's state: "列表" while the map shows, so a tap switches to the list, and "地图"
    // otherwise.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        mMenu = menu.findItem(R.id.action_zijin)
        val selectIndex = pager?.currentItem
        mMenu?.let { mMenu ->
            mMenu.isVisible = true
            if (selectIndex != 0) {
                mFragments?.let {
                    // If pager is null, selectIndex is null and the fragment at index 1 is used.
                    val showmap = it.get(selectIndex ?: 1).isShowMap
                    mMenu.icon = null
                    if (showmap) {
                        mMenu.title = "列表"
                    } else {
                        mMenu.title = "地图"
                    }
                }
            } else {
                mMenu.title = ""
                mMenu.setIcon(R.drawable.icon_title_arrow)
            }
        }
    }

    override fun getMenuId(): Int {
        return R.menu.bangdan_arrow
    }

    // On page 0 the item launches SixArrowActivity. Elsewhere it switches the current fragment's
    // mode and relabels the item with the opposite mode. The event is consumed by returning true.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_zijin) {
            val selectIndex = pager?.currentItem
            if (selectIndex == 0) {
                SixArrowActivity.invoke(baseActivity!!)
            } else {
                mFragments?.let {
                    val bdf = it.get(selectIndex ?: 1)
                    if (!bdf.isShowMap) {
                        item.title = "列表"
                        bdf!!.showMap()
                    } else {
                        item.title = "地图"
                        bdf!!.showList()
                    }
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Tab icons, in the same order as mFragments.
    private val icons = intArrayOf(
            R.drawable.icon_tab_arrow,
            R.drawable.icon_tab_effect,
            R.drawable.icon_tab_diaoyan,
            R.drawable.icon_tab_hot,
            R.drawable.icon_tab_zijin,
            R.drawable.icon_tab_youzi,
            R.drawable.icon_tab_gaoguan,
            R.drawable.icon_tab_gudong,
            R.drawable.icon_tab_huanshou
    )
    // 按标签位置存放正在播放的图标动画
    internal val animations = SparseArray<AnimatorSet>()

    // Connects the toolbar title to the popup, tabs to pager, pager to tabs, and the back button
    // to finishing the activity. Each direction first checks that the positions differ, so a
    // change does not bounce back and forth between tabs and pager.
    fun bindListener(){
        toolbar_title?.clickWithTrigger {
            click(toolbar_title)
        }

        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val icon = tab.customView!!.findViewById<ImageView>(R.id.iv_icon)
                // When a swipe causes this selection, the pager is already at this position, so
                // this branch is skipped. The icon bounce therefore plays only on direct tab taps.
                if (tab.position != pager!!.currentItem) {
                    pager!!.currentItem = tab.position
                    // A stored AnimatorSet means the bounce for this tab has not finished, so no
                    // second one is started.
                    if (animations.get(tab.position) != null) return
                    val animatorSet = AnimatorSet()
                    // A squash-and-stretch bounce: X runs 1→1.25→0.75→1.15→1 while Y runs the
                    // opposite way, 1→0.75→1.25→0.85→1.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.25f, .75f, 1.15f, 1f),
                            ObjectAnimator.ofFloat(icon, "scaleY", 1f, 0.75f, 1.25f, .85f, 1f)
                    )
                    animatorSet.duration = 800
                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // Clearing the slot when the animation ends lets the next tap on this
                            // tab bounce again.
                            animations.put(tab.position, null)
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }

                    })
                    animatorSet.start()
                    animations.put(tab.position, animatorSet)
                }

                // This runs for both taps and swipes, so the child fragment learns it is visible
                // either way.
                mFragments?.get(tab.position)?.onSelected()

                Log.e("bangdan", "   onTabSelected -- position ==" + tab.position)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Lets the previous child fragment react when it leaves view.
                mFragments?.get(tab.position)?.onNoSelected()
                Log.e("bangdan", "   onTabUnselected -- position ==" + tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Selects the tab only when it differs. This keeps onTabSelected from setting the
                // pager to the page it already shows.
                if (tabs == null || position != tabs?.getSelectedTabPosition()) {
                    val tab = tabs?.getTabAt(position)
                    tab?.select()
                }
                // Updates the menu item the same way onCreateOptionsMenu does, so swiping pages
                // keeps the icon and title in step.
                if (position == 0) {
                    if (mMenu != null) {
                        mMenu?.title = ""
                        mMenu?.setIcon(R.drawable.icon_title_arrow)
                    }
                } else {
                    mFragments?.let {
                        val bf = it[position]
                        val shoWmap = bf!!.isShowMap
                        if (mMenu != null) {
                            if (shoWmap) {
                                mMenu?.title = "列表"
                            } else {
                                mMenu?.title = "地图"
                            }
                            mMenu?.setIcon(null)
                        }
                    }
                }
            }
        })

        ib_back?.clickWithTrigger { getActivity()?.finish() }
    }

    // Pager adapter over a prebuilt list. getItem returns the stored instance at that position
    // instead of creating a new one.
    inner class LocalAdapter(ctx: Context?, fm:FragmentManager, list: List<BangDanBaseRefreshFragment>?) : FragmentPagerAdapter(fm){

        var ctx :Context? = null
        var fm: FragmentManager? = null
        var fragments :List<BangDanBaseRefreshFragment>? = ArrayList()

        init {
            this.ctx = ctx
            this.fragments = list
        }

        override fun getItem(position: Int): Fragment {
            return fragments!!.get(position)
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_bangdan
    }


    companion object {
        /**
         * Tag built from the class's simple name.
         */
        val TAG = BangdanFragment::class.java.simpleName
    }
}
