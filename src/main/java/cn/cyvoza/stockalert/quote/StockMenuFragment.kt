/*
 * Shows menu entries as pages of ten in a ViewPager, with a dot indicator that follows the current
 * page and the day/night mode. When the view is created it requests the list from the network, and
 * a non-empty reply replaces the list, saves it in Store and rebuilds the adapter and indicator.
 * While offline, whether checked on resume or announced by a NetBean event, the saved list is
 * shown instead. The fragment registers on the event bus in onResume and unregisters in onPause,
 * so NetBean and NightBean events arrive only while it is resumed.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.FunctionListActivity
import cn.cyvoza.stockalert.adapter.NavigationAdapter
import cn.cyvoza.stockalert.bean.FunctionBean
import cn.cyvoza.stockalert.bean.eventbus.NightBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.util.CommonUtils
import cn.cyvoza.stockalert.util.NetUtil
import cn.cyvoza.stockalert.view.DotIndicator

import com.framework.base.BaseFragment
import com.framework.base.NetBean
import com.framework.util.BusProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockMenuFragment : BaseFragment(), View.OnClickListener {
    var adapter: NavigationAdapter? = null
    var dotIndicator: DotIndicator? = null
    var vp: ViewPager? = null
    /**
     * Replaced as a whole by the network or the stored list; onClick indexes it as page times ten
     * plus slot.
     */
    var functionBeans= arrayListOf<FunctionBean>()

    /**
     * Last selected page, kept so a NightBean event can redraw the indicator on the right dot.
     */
    var position: Int = 0
    var jumpType: String? = null
    var isDay: Boolean=true

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        dotIndicator = view?.findViewById(R.id.dot_indicator) as DotIndicator
        vp = view?.findViewById(R.id.vp) as ViewPager
        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mode is read again on each page change so the dot colour matches the current
                // mode.
                isDay = CommonUtils.getIsDay(context)
                this@StockMenuFragment.position=position
                dotIndicator?.setIndicator(position,isDay)

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        getFuncList()
    }

    override fun onResume() {
        super.onResume()
        isDay = CommonUtils.getIsDay(context)
        // Each resume resets the indicator to two dots on the first page before the offline check
        // below may resize it.
        dotIndicator?.initIndicator(2)
        dotIndicator?.setIndicator(0,isDay)

        // The guard avoids registering twice when the fragment is already subscribed.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this)
        }
        netOff(NetUtil.isNetEnabled(activity))
    }

    override fun onPause() {
        super.onPause()
        BusProvider.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun netOff(netBean: NetBean) {
        netOff(netBean.isNetEnabled())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(nightBean: NightBean) {
        isDay = CommonUtils.getIsDay(activity)
        dotIndicator?.setIndicator(position,isDay)

    }

    fun netOff(netEnabled: Boolean) {
        if (!netEnabled) {
            // Runs only when offline and assumes Store returns an ArrayList.
            functionBeans = Store.getStore().getListFuncStockMenu(Store.KEY_FUNCS_STOCK_MENU) as ArrayList<FunctionBean>
            adapter = NavigationAdapter(activity, functionBeans, this)
            vp?.setAdapter(adapter)
            // post defers the indicator update until the view's message queue runs it.
            dotIndicator?.post {
                // With 15 entries this gives 15 / 10 + 1 = 2 dots.
                dotIndicator?.initIndicator(functionBeans.size / 10 + 1)
                dotIndicator?.setIndicator(0,isDay)
            }
        }
    }

    private fun getFuncList() {
        execute(CommunityApi.getService(activity).chooseStockIcon()) {
            onNext {
                // A null reply or payload leaves the current list and adapter as they were.
                if (it != null && it.payload != null) {
                    functionBeans = it.payload as ArrayList<FunctionBean>
                    // Saved so the offline path in netOff can show this list later.
                    Store.getStore().saveListFuncStockMenu(Store.KEY_FUNCS_STOCK_MENU, functionBeans)
                    adapter = NavigationAdapter(activity, functionBeans, this@StockMenuFragment)
                    vp?.setAdapter(adapter)
                    dotIndicator?.post {
                        // Ceiling division with at least one dot: 0 or 10 entries give 1 dot and
                        // 11 give 2.
                        dotIndicator?.initIndicator(Math.max(1, (functionBeans.size + 9) / 10))
                        dotIndicator?.setIndicator(0,isDay)
                    }
                }
            }
            onError {
                // Failures are only logged, and the fragment keeps whatever list it already shows.
                it.printStackTrace()
            }
        }
    }

    override fun onClick(v: View?) {
        // Index is the current page times ten plus the slot, so ll_item3 on page 1 reads entry 12.
        val pageNum = vp?.currentItem
        when (v?.id) {
            R.id.ll_item1 ->
                jumpType = functionBeans[pageNum!! * 10 + 0].jumpType
            R.id.ll_item2 ->
                jumpType = functionBeans[pageNum!! * 10 + 1].jumpType
            R.id.ll_item3 ->
                jumpType = functionBeans[pageNum!! * 10 + 2].jumpType
            R.id.ll_item4 ->
                jumpType = functionBeans[pageNum!! * 10 + 3].jumpType
            R.id.ll_item5 ->
                jumpType = functionBeans[pageNum!! * 10 + 4].jumpType
            R.id.ll_item6 ->
                jumpType = functionBeans[pageNum!! * 10 + 5].jumpType
            R.id.ll_item7 ->
                jumpType = functionBeans[pageNum!! * 10 + 6].jumpType
            R.id.ll_item8 ->
                jumpType = functionBeans[pageNum!! * 10 + 7].jumpType
            R.id.ll_item9 ->
                jumpType = functionBeans[pageNum!! * 10 + 8].jumpType
            R.id.ll_item10 ->
                jumpType = functionBeans[pageNum!! * 10 + 9].jumpType
        }
        // A view that is none of the ten items keeps the previous jumpType, which is null at
        // first, and it is still passed on.
        FunctionListActivity.startIntent(activity, jumpType)

    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_menu
    }
}
