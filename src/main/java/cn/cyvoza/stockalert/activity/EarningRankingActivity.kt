/*
 * Shows a weekly and an all-time earnings ranking as two EarnRankFragment pages in a pager under a
 * tab bar, with last-week and total income figures above them loaded once from the API. Tabs and
 * pager follow each other both ways: choosing a tab moves the pager, and swiping a page selects
 * its tab. Each tab's custom view has an underline that is visible only while that tab is
 * selected. When the DragTopView panel changes state, the current fragment gets a listener whose
 * attach reports set the panel's touch mode. Callers start the screen through the companion
 * invoke, passing the tab index to open first.
 */
package cn.cyvoza.stockalert.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.fragment.EarnRankFragment
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.CustomLoadding
import cn.cyvoza.stockalert.view.CustomViewPager
import cn.cyvoza.stockalert.view.DragTopView

import com.cyvoza.Extras
import com.cyvoza.adapter.PagerAdapter

class EarningRankingActivity : AbsActivity() {
    /**
     * This is the index of the tab opened first, read from the Extras.TYPE extra: 0 is the weekly
     * list and 1 is the all-time list.
     */
    private var type: Int = 0;
    private var drag_top: DragTopView? = null
    private var view_pager: CustomViewPager? = null
    private var tabs: TabLayout? = null
    private var loadding: CustomLoadding? = null

    var tv_week_coin: TextView? = null

    var tv_all_coin: TextView? = null

    /**
     * Both fragments are built when the activity is constructed. Their order in fragments matches
     * titles and pager positions 0 and 1.
     */
    val weekEntry = EarnRankFragment.getInstance(0)
    val allEntry = EarnRankFragment.getInstance(1)

    val fragments = listOf<Fragment>(
            weekEntry,
            allEntry
    )

    val titles = arrayOf("周排行", "总排行")

    lateinit var mAdapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earnning_rank)
        // This is read before initView, because initView uses type to choose the starting tab.
        type = intent.getIntExtra(Extras.TYPE, 0)
        initView()
        initData()
        bindListener()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    private fun initView() {
        drag_top = findViewById(R.id.drag_top)
        tv_all_coin = findViewById(R.id.tv_all_coin)
        tv_week_coin = findViewById(R.id.tv_week_coin)
        tabs = findViewById(R.id.tabs)
        view_pager = findViewById(R.id.view_pager)
        loadding = findViewById(R.id.loadding)
        mAdapter = PagerAdapter(supportFragmentManager)
        mAdapter.setFragments(fragments)
        view_pager!!.setAdapter(mAdapter)
        mAdapter.notifyDataSetChanged()
        // Each tab is built from item_tab_rank. The underline is made visible here only for the
        // tab at index type.
        for (i in 0 until titles.size) {
            val tabEntry = tabs!!.newTab().setCustomView(R.layout.item_tab_rank)
            tabs?.addTab(tabEntry)
            val tv_tab_title = tabEntry.customView?.findViewById<TextView>(R.id.tv_tab_title) as TextView
            val view_line = tabEntry.customView?.findViewById<FrameLayout>(R.id.view_line) as FrameLayout
            tv_tab_title.text = titles[i]
            if (i == type) {
                // bindListener has not run yet, so selecting here does not call onTabSelected, and
                // the underline has to be shown by hand on the next line.
                tabEntry.select()
                view_line.visibility = View.VISIBLE
            }
        }
        // The pager is moved to the same index so the page shown matches the selected tab. If type
        // were 2, getTabAt would return null and the select call would be skipped.
        tabs?.getTabAt(type)?.select()
        view_pager?.currentItem = type

    }

    private fun initData() {
        val rankUserIncome = SoguApi.getApiService().getRankUserIncome()
        // Labels are only written when the response is ok and the payload is non-null, and each
        // one only when its own value is non-null. The value is converted to a Float and then
        // formatted by StringUtils. On error the stack trace is printed and the labels keep their
        // layout text.
        rankUserIncome.execute(this, null) {
            onNext { t ->
                if (t.isOk) {
                    val coinNum = t.payload
                    coinNum?.let {
                        if (coinNum.getLastWeekIncome() != null) {
                            tv_week_coin!!.text = StringUtils.floatToString(coinNum.getLastWeekIncome().toFloat())
                        }
                        if (coinNum.getTotalIncome() != null) {
                            tv_all_coin!!.text = StringUtils.floatToString(coinNum.getTotalIncome().toFloat())
                        }
                    }
                }
            }
            onError { e ->
                e.printStackTrace()
            }
        }
    }

    private fun bindListener() {
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // INVISIBLE hides the underline but keeps its space, so the tab's layout does not
            // shift.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view_line = tab?.customView?.findViewById<FrameLayout>(R.id.view_line);
                view_line!!.visibility = View.INVISIBLE
            }

            // setCurrentItem makes the pager call onPageSelected, which selects this same tab
            // again. That repeat goes to the empty onTabReselected, so the two listeners do not
            // loop.
            override fun onTabSelected(tab: TabLayout.Tab) {
                view_pager?.setCurrentItem(tab.position)
                val view_line = tab.customView?.findViewById<View>(R.id.view_line);
                view_line!!.visibility = View.VISIBLE
            }
        })

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting the tab calls onTabSelected, which asks for the page that is already
            // current, so nothing more changes.
            override fun onPageSelected(position: Int) {
                tabs?.getTabAt(position)?.select()
            }
        })
        drag_top!!.listener(object : DragTopView.PanelListener {
            override fun onSliding(ratio: Float) {
            }

            override fun onRefresh() {
            }

            // On every state change the listener on the currently shown fragment is replaced. The
            // other panel callbacks do nothing.
            override fun onPanelStateChanged(panelState: DragTopView.PanelState?) {
                attachTop()
            }
        })

    }

    private fun attachTop() {
        // If there is no current fragment, this returns without doing anything. The cast holds
        // because fragments contains only EarnRankFragment instances.
        val fragment = this.currentFragment ?: return
        (fragment as EarnRankFragment).setAttachListener(object : EarnRankFragment.AttachListener {
            override fun isAttach(isAttach: Boolean) {
                onEvent(isAttach)
            }
        })
    }


    private fun onEvent(attach: Boolean) {
        drag_top?.setTouchMode(attach)
    }

    /**
     * This is the adapter's item at the pager's current index.
     */
    private val currentFragment: Fragment?
        get() {
            if (mAdapter != null) {
                return mAdapter.getItem(view_pager!!.currentItem)
            }
            return null
        }

    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun getTitleId(): Int {
        return R.string.coin_rank_list
    }

    override fun getMenuId(): Int {
        return 0
    }


    companion object {

        /**
         * As an operator invoke, callers can write EarningRankingActivity(context, 1). A context
         * that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide
         * transition is only applied when the context is an Activity.
         */
        operator fun invoke(context: Context, type: Int) {
            val intent = Intent(context, EarningRankingActivity::class.java)
            intent.putExtra(Extras.TYPE, type)
            val isActivity = context is Activity
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            val activity = if (isActivity) context as Activity else null
            activity?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }
}
