/*
 * Shows two tabs of AI stock predictions, the up list at position 0 and the down list at position
 * 1, each backed by a UserStockGuessFragment inside a ViewPager. onCreate picks a status bar
 * colour from the stored day/night flag, builds the tabs and, only when the user is logged in,
 * fetches that user's guess data. Each list becomes a comma-joined string of eCode values handed
 * to the matching fragment; a failed or empty response still installs two fragments with empty
 * strings. The tab listener and the page listener select each other, so tab styling and the
 * visible page stay in step, and index from the intent picks the starting tab and page.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.AiGuessData
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.quote.UserStockGuessFragment
import cn.cyvoza.stockalert.util.DisplayUtils

import com.framework.base.BaseActivity
import com.cyvoza.service.SoguApi

import kotlinx.android.synthetic.main.activity_guess_stock.*

import skin.support.content.res.SkinCompatResources

class AIGuessStockActivity : BaseActivity() {

    /**
     * Starting tab and page from the "index" intent extra: 0 is the up tab and 1 the down tab,
     * matching the fragment order built below.
     */
    private var index = 0
    private val titles = arrayOf("预测上涨股票", "预测下跌股票")
    /**
     * Read from XmlDb under "isDay" with a default of true; true gives a white status bar with
     * true passed as the last argument, false a dark one with false.
     */
    private var isDay = true

    lateinit var guessAdapter: AIGuessAdapter
    /**
     * setContentView must come before initView because the synthetic view properties resolve from
     * that layout, and bindListener runs last so the initial tab selection in initView fires no
     * listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        setContentView(R.layout.activity_guess_stock)
        index = intent.getIntExtra("index", 0)
        initView()
        initData()
        bindListener()
    }

    private fun initView() {
        tv_title.text = "AI预测个股"
        view_divide.setVisible(false)
        // Each tab uses a custom layout; the tab at index starts with its underline shown and dark
        // text, the others hide the line and use grey text, the same styles the listener applies
        // later.
        for (i in 0 until titles.size) {
            val tab = stock_tab.newTab().setCustomView(R.layout.tab_guess_tab)
            val tvTitle = tab.customView?.let { it.findViewById<View>(R.id.tv_title) as TextView }
            val line = tab.customView?.let { it.findViewById<View>(R.id.view_line) as View }

            tvTitle?.text = titles[i]
            if (index == i) {
                line?.setInVisible(true)
                tvTitle?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
            } else {
                line?.setInVisible(false)
                tvTitle?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6))
            }
            stock_tab.addTab(tab)
        }
        // No listener is registered yet, so this selection moves no page; the styling in the loop
        // above covers it.
        stock_tab.getTabAt(index)?.select()
    }

    private fun initData() {
        // Created even when logged out, but then no request is made and the pager never receives
        // an adapter.
        guessAdapter = AIGuessAdapter(supportFragmentManager)
        if (Store.getStore().checkLogin(this)) {
            getAiGuessStockData()
        }
    }

    private fun getAiGuessStockData() {
        val soguService = SoguApi.getService(App.getInstance())
        val userId = Store.getStore().getUserInfo(this)._id
        // Every branch of onNext and onError ends by installing fragments: a not-ok response or a
        // null payload falls back to the empty pair, just like an error.
        soguService.getAiGuessStockData(userId).execute {
            onNext {
                if (it.isOk) {
                    it.payload?.let {
                        setGuessFragments(it.up, it.down)
                    } ?: setErrorFragments()
                } else {
                    setErrorFragments()
                }
            }
            onError {
                it.printStackTrace()
                setErrorFragments()
            }
        }
    }

    /**
     * Gives both tabs a page with an empty code string so the pager is never left without pages.
     */
    private fun setErrorFragments() {
        val values = ArrayList<Fragment>()
        setEmptyFragments(values)
        guessAdapter.datas = values
        vp_stock.adapter = guessAdapter
        vp_stock.currentItem = index
    }

    /**
     * Chooses by which lists are non-empty; for example up with 2 items and an empty down list
     * goes to setUpFragments, so the up fragment gets codes and the down fragment "".
     */
    private fun setGuessFragments(up: List<AiGuessData>, down: List<AiGuessData>) {
        val values = ArrayList<Fragment>()
        values.clear()
        if (up.size > 0 && down.size > 0) {
            setAllFragments(values, up, down)
        } else if (up.size > 0 && down.size <= 0) {
            setUpFragments(values, up)
        } else if (down.size > 0 && up.size <= 0) {
            setDownFragments(values, down)
        } else {
            setEmptyFragments(values)
        }
        guessAdapter.datas = values
        // The adapter is assigned only after datas is filled, then currentItem moves to the
        // starting tab.
        vp_stock.adapter = guessAdapter
        vp_stock.currentItem = index
    }

    private fun setEmptyFragments(values: ArrayList<Fragment>) {
        val fragment1 = UserStockGuessFragment.newInstance(0, "")
        val fragment2 = UserStockGuessFragment.newInstance(1, "")
        values.add(fragment1)
        values.add(fragment2)
    }

    /**
     * Appends each non-null eCode followed by a comma and skips nulls, so down codes A, null, B
     * give "A,B," and then "A,B"; the up fragment gets "".
     */
    private fun setDownFragments(values: ArrayList<Fragment>, down: List<AiGuessData>) {
        var ecodes = ""
        val fragment1 = UserStockGuessFragment.newInstance(0, "")
        for (eCode in down) {
            eCode.eCode?.let {
                ecodes += "$it,"
            }
        }
        // drop the trailing comma
        ecodes = ecodes.substring(0, ecodes.lastIndexOf(','))
        val fragment2 = UserStockGuessFragment.newInstance(1, ecodes)
        values.add(fragment1)
        values.add(fragment2)
    }

    /**
     * Mirror of setDownFragments: the up codes go to position 0 and position 1 gets "".
     */
    private fun setUpFragments(values: ArrayList<Fragment>, up: List<AiGuessData>) {
        var ecodes = ""
        val fragment2 = UserStockGuessFragment.newInstance(1, "")
        for (eCode in up) {
            eCode.eCode?.let {
                ecodes += "$it,"
            }
        }
        ecodes = ecodes.substring(0, ecodes.lastIndexOf(','))
        val fragment1 = UserStockGuessFragment.newInstance(0, ecodes)
        values.add(fragment1)
        values.add(fragment2)
    }

    /**
     * Builds both strings the same way, ecodes1 from up for position 0 and ecodes2 from down for
     * position 1.
     */
    private fun setAllFragments(values: ArrayList<Fragment>, up: List<AiGuessData>, down: List<AiGuessData>) {
        var ecodes2 = ""
        var ecodes1 = ""
        for (eCode in up) {
            eCode.eCode?.let {
                ecodes1 += "$it,"
            }
        }
        for (eCode in down) {
            eCode.eCode?.let {
                ecodes2 += "$it,"
            }
        }
        ecodes1 = ecodes1.substring(0, ecodes1.lastIndexOf(','))
        val fragment1 = UserStockGuessFragment.newInstance(0, ecodes1)
        ecodes2 = ecodes2.substring(0, ecodes2.lastIndexOf(','))
        val fragment2 = UserStockGuessFragment.newInstance(1, ecodes2)
        values.add(fragment1)
        values.add(fragment2)
    }

    private fun bindListener() {
        img_back.clickWithTrigger {
            onBackPressed()
        }

        // onTabSelected moves the pager and onPageSelected selects the tab; the loop ends because
        // selecting the already-selected tab calls onTabReselected, which does nothing, and
        // setting the current page again fires no onPageSelected.
        stock_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

            // Restores the unselected style: underline hidden, grey text.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val view = it.findViewById<View>(R.id.view_line) as View
                    view.setInVisible(false)
                }
                tab.customView?.let {
                    val tvTitle = it.findViewById<View>(R.id.tv_title) as TextView
                    tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_a5a9b6))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val view = it.findViewById<View>(R.id.view_line) as View
                    view.setInVisible(true)
                }
                tab.customView?.let {
                    val tvTitle = it.findViewById<View>(R.id.tv_title) as TextView
                    tvTitle.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333))
                }
                vp_stock.currentItem = tab.position
            }
        })

        vp_stock.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab row in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                stock_tab.getTabAt(position)?.select()
            }
        })

    }

    /**
     * Serves prebuilt fragments from datas instead of creating them in getItem, so the adapter
     * shows whatever list was assigned last.
     */
    inner class AIGuessAdapter : FragmentStatePagerAdapter {
        /**
         * Replaced as a whole by setErrorFragments or setGuessFragments, always with the up
         * fragment first and the down fragment second.
         */
        var datas: List<Fragment> = ArrayList()

        constructor(fm: FragmentManager) : super(fm)

        override fun getItem(position: Int): Fragment {
            return datas[position]
        }

        override fun getCount(): Int {
            return datas.size
        }
    }


}
