/*
 * Shows one of four UserKlineFragment pages in a single frame under a tab strip, and gives every
 * page the same stock list taken from the launching intent. onCreate sets the status bar from the
 * stored day flag and reads that list. It then calls initData, which builds the tabs and adds only
 * page 0, and bindListener, which wires the back button and tab selection. Pages are added lazily
 * the first time their tab is chosen, and alreadyAddFragments remembers them by index. Each switch
 * shows the chosen page and hides every other added page.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.webservice.modle.Stock
import com.framework.base.BaseActivity
import kotlinx.android.synthetic.main.activity_all_stocks.*
import skin.support.content.res.SkinCompatResources

class AllStocksRowActivity : BaseActivity() {
    /**
     * Index of the tab that starts highlighted and selected; nothing shown changes it from 0.
     */
    private var mPosition: Int = 0
    var isDay = true

    /**
     * Filled with four pages in initData and indexed by tab position, so the tab_cus_name array
     * must not have more than four entries.
     */
    private var stockFragments: MutableList<UserKlineFragment> = ArrayList()
    /**
     * Indices of pages already added to the frame; doTabChanged hides each of these except the
     * chosen one.
     */
    private val alreadyAddFragments = ArrayList<Int>()

    private var firstPageUserStock: List<Stock> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to day mode when nothing is stored under "isDay".
        this.isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)

        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        setContentView(R.layout.activity_all_stocks)
        // The intent must carry an ArrayList of Stock under this key; if the extra is missing, the
        // null result fails this non-null cast.
        firstPageUserStock = intent.getSerializableExtra("firstPageUserStock") as ArrayList<Stock>
        // initData runs before bindListener, so the initial tab selection does not reach
        // doTabChanged; page 0 is added by addFragments instead.
        initData()
        bindListener()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Empties the bundle the superclass just filled, so a re-created activity gets no saved
        // fragment or view state back and onCreate builds everything again.
        outState.clear()
    }

    private fun initData() {
        for (index in 0..3) {
            stockFragments.add(UserKlineFragment.newInstance(index))
        }
        tv_title.text = "多股同列"
        val items = resources.getStringArray(R.array.tab_cus_name)
        // Each tab gets a custom view; the tab at mPosition shows its underline and dark title,
        // and the others get a hidden line and grey title, matching the styling the listener
        // applies later.
        for ((index, item) in items.withIndex()) {
            val itemQuoteTab = quote_tab.newTab().setCustomView(R.layout.item_quote_tab)
            itemQuoteTab.customView?.let {
                val tvTitle = it.findViewById(R.id.tv_title) as TextView
                val tvLine = it.findViewById(R.id.tv_line) as View
                tvTitle.text = item
                if (index == mPosition) {
                    tvLine.setInVisible(true)
                    tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                } else {
                    tvLine.setInVisible(false)
                    tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6))
                }
            }
            quote_tab.addTab(itemQuoteTab)
        }

        quote_tab.getTabAt(mPosition)?.select()
        alreadyAddFragments.clear()
        addFragments()
    }

    private fun addFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        // Only page 0 is added at start; its stock list is set before the add so the page has data
        // when its view is built.
        val fragment = stockFragments[0]
        if (!fragment.isAdded) {
            fragment.firstPageUserStock = firstPageUserStock
            transaction.add(R.id.frameLayout, fragment, fragment.javaClass.simpleName)
            alreadyAddFragments.add(0)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun bindListener() {
        img_back.clickWithTrigger {
            onBackPressed()
        }

        quote_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Tapping the current tab again changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tvLine = it.findViewById(R.id.tv_line) as View
                    if (tvLine != null)
                        tvLine.setInVisible(false)
                }

                tab.customView?.let {
                    val tvTitle = it.findViewById(R.id.tv_title) as TextView
                    if (tvTitle != null)
                        tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6))
                }
            }

            // Restyles the tab and then swaps pages; onTabUnselected undoes the styling on the tab
            // being left.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tvLine = it.findViewById(R.id.tv_line) as View
                    if (tvLine != null)
                        tvLine.setInVisible(true)
                }

                tab.customView?.let {
                    val tvTitle = it.findViewById(R.id.tv_title) as TextView
                    if (tvTitle != null)
                        tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                }
                doTabChanged(tab.position)
            }
        })

    }

    private fun doTabChanged(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val data = StringBuilder()
        val fragment = stockFragments[index]
        // Builds a comma list of added indices, e.g. [0, 2] becomes "0,2,". Because indices stay
        // between 0 and 3, a substring test on one digit matches list membership exactly.
        for (p in alreadyAddFragments) {
            data.append(p).append(",")
        }
        if (!data.toString().contains("" + index)) {
            fragment.firstPageUserStock = firstPageUserStock
            transaction.add(R.id.frameLayout, fragment, fragment.javaClass.simpleName)
            alreadyAddFragments.add(index)
        }
        // Example: with index 2 chosen and [0, 2] added, page 2 is shown and page 0 hidden.
        transaction.show(fragment)
        for (p in alreadyAddFragments) {
            if (index != p) {
                transaction.hide(stockFragments[p])
            }
        }

        // The transaction is committed only while the fragment manager has not saved its state;
        // otherwise it is discarded.
        if (!supportFragmentManager.isStateSaved) {
            transaction.commitAllowingStateLoss()
        }
    }

}
