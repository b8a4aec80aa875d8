/*
 * Shows a lock-screen panel with a clock, a pager of stock quotes and a probability-driven index
 * icon. Quotes come from the user's favorite stocks through SoguApi, or from up to five entries of
 * the effect ranking, and the codes are turned into detail rows that LockAdapter renders as
 * ViewPager pages. The icon path starts in getTranteDate, which checks whether today is in a date
 * list, then runs dapanRate, which shows a result, starts the countdown thread in timeTask2, or
 * hands off to the timeTask3 poller that reads SH000001 after 15:01. Background loops read flags
 * that callbacks write (rateGetted, task_2_start, task_3_valid, dapan_finish), and they push view
 * changes back through runOnUiThread.
 */
package cn.cyvoza.stockalert.lockscreen

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.DapanPredictBean
import cn.cyvoza.stockalert.bean.TapeLimitInfo
import cn.cyvoza.stockalert.bean.eventbus.LockScreenBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.HnApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.ICallback
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.thread.FastExecutors
import cn.cyvoza.stockalert.util.DateUtil
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.SpUtil
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail
import cn.cyvoza.stockalert.webservice.modle.EffectRank

import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.google.gson.Gson
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zhy.magicviewpager.transformer.AlphaPageTransformer
import com.zhy.magicviewpager.transformer.ScaleInTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.math.min

import kotlinx.android.synthetic.main.fragment_lock_quote.*

import retrofit2.HttpException

/**
 * 锁屏行情页面
 */
class LockMineQuoteFragment : BaseFragment() {

    /**
     * Created in initView and only attached to vp_lock once getStkDetailDatas receives a non-empty
     * detail list.
     */
    lateinit var adapter: LockAdapter

    override fun getContainerViewId(): Int {
        return R.layout.fragment_lock_quote
    }

    companion object {
        val TAG = LockMineQuoteFragment::class.java.simpleName

        fun newInstance(): Fragment {
            return LockMineQuoteFragment()
        }
    }

    /**
     * Set by resetHeigth so that the height adjustment posted from initData is applied at most
     * once per fragment instance.
     */
    private var resetHeight: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(mainView: View?, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        initView(view)
    }

    /**
     * Starts with the pager shown and the ll_tape panel hidden; setTapeData is the code path that
     * swaps them. The transformer fades and scales the neighbouring pages, and the 20 px margin
     * separates them.
     */
    private fun initView(view: View?) {
        vp_lock?.pageMargin = 20
        vp_lock?.setPageTransformer(true, AlphaPageTransformer(ScaleInTransformer()))
        vp_lock?.setCurrentItem(0)
        vp_lock?.visibility = View.VISIBLE
        ll_tape?.visibility = View.GONE
        adapter = LockAdapter()
        // The null check means a second initView call reuses the existing scheduler rather than
        // replacing it. onDestroy shuts it down and clears it.
        if (executor == null) {
            executor = ScheduledThreadPoolExecutor(1)
        }

    }


    /**
     * Shutting the executor down stops the 30-second clock refresh. Nulling the field lets a later
     * initView create a fresh executor.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
        if (executor != null) {
            executor?.shutdown()
            executor = null
        }
    }

    /**
     * initData fires the network requests and bindListener wires the pager to the indicator. Both
     * touch synthetic view references, so they run once the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        bindListener()
    }

    private fun bindListener() {
        vp_lock?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps line_indicator in step with the visible page. The total it divides into is set
            // by setSum in getStkDetailDatas.
            override fun onPageSelected(position: Int) {
                line_indicator?.setNum(position)
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

        })
        // Posts LockScreenBean(true) on the shared bus instead of acting directly, so whichever
        // subscriber handles it decides what happens.
        img_app?.setOnClickListener {
            val postingEvent = BusProvider.getInstance()
            postingEvent.post(LockScreenBean(true))
        }
    }

    /**
     * Today's date at 15:01:00, built in initData. dapanRate uses it to switch to the post-close
     * path, and timeTask3 and TimeTask3 use it to time their polling.
     */
    private lateinit var calendar_1500: Calendar

    /**
     * Single-thread scheduler owned by this fragment that drives ExecutorTask.
     */
    private var executor: ScheduledThreadPoolExecutor? = null

    /**
     * Date fields are written once here, while tv_time is then refreshed by ExecutorTask. The
     * order matters: calendar_1500 must be set before getTranteDate, because its callbacks and
     * timeTask3 read it.
     */
    private fun initData() {
        tv_time?.text = StringUtils.getSystemTime(System.currentTimeMillis(), "HH:mm")
        tv_week?.text = StringUtils.getWeek(System.currentTimeMillis())
        tv_date?.text = StringUtils.getSystemTime(System.currentTimeMillis(), "MM月dd日")
        // Starting from now and overwriting only hour, minute and second keeps today's date. For
        // example, a call at 09:40:12 gives today at 15:01:00. Milliseconds are left as they were.
        calendar_1500 = Calendar.getInstance()
        calendar_1500.set(Calendar.HOUR_OF_DAY, 15)
        calendar_1500.set(Calendar.MINUTE, 1)
        calendar_1500.set(Calendar.SECOND, 0)
        getMineQuoteData()
        getTranteDate()
        // The first tick comes after 1 second and then every 30 seconds, so the HH:mm text lags a
        // minute change by at most about 30 seconds. If executor is still null, nothing is
        // scheduled.
        executor?.scheduleAtFixedRate(ExecutorTask(), 1, 30, TimeUnit.SECONDS)

        if (tv_name_0 != null) {
            val msg = resources.getString(R.string.jinridapanshangzhanggailv)
            val msgToUser = String.format(msg, "今日")
            tv_name_0?.text = msgToUser
        }
        // Posting defers the read until layout has run, so layout_vp_item reports its real height
        // rather than 0.
        layout_vp_item?.post {
            if (!resetHeight) {
                resetHeigth(layout_vp_item?.height ?: 0)
            }
        }
    }


    /**
     * Subscribes without its own thread switching, so it relies on whatever scheduling userStock
     * applies. A response that is not ok, or has no payload, leaves the view unchanged.
     */
    private fun getMineQuoteData() {
        SoguApi.getInstance().userStock(baseActivity as RxAppCompatActivity, this, NewLoginActivity::class.java)
                .subscribe(Consumer {
                    if (it.isOk && it.payload != null) {
                        val myStocks = it.payload.favorStock
                        if (myStocks != null && myStocks.size > 0) {
                            vp_lock?.visibility = View.VISIBLE
                            ll_tape?.visibility = View.GONE
                            // Raising the off-screen limit to the list size keeps every quote page
                            // alive, so none are destroyed while swiping.
                            vp_lock?.offscreenPageLimit = myStocks.size
                            val localStocks = StockUtil.formatStockCode(myStocks)
                            getStkDetailDatas(localStocks)
                        } else {
                            // An empty favorites list falls back to the ranked stocks, just as the
                            // error handler below does.
                            getHotStocks()
                        }
                    }
                }, Consumer {
                    it.printStackTrace()
                    getHotStocks()
                })
    }

    /**
     * Set when isXiuShi reports that today is absent from the date list. dapanRate then ignores
     * its results, and img_dapan keeps the dapan_xiushi image.
     */
    private var isXiushi = false

    /**
     * With a non-empty cached list, the UI decision is made at once from the cache and the fresh
     * list only replaces the cache for next time. With no cache, the decision waits for the
     * network. A failure on that path leaves the icon untouched and never calls dapanRate.
     */
    fun getTranteDate() {
        val store = Store.getStore()
        // Store.getStore() is reached here with no null handling, and the returned list must be
        // non-null because its size is read directly.
        var tranteDate = store.getTranteDate(Store.KEY_TRANTE_DATE)
        //如果有缓存，先使用缓存
        if (tranteDate.size > 0) {
            if (isXiuShi(tranteDate)) {
                img_dapan?.setImageResource(R.drawable.dapan_xiushi)
                isXiushi = true
            } else {
                timeTask3()
            }
            dapanRate()
            //更新缓存
            SoguApi.getInstance().getTranteDate(null, this, 50, object : SoguApi.Callback<List<String>> {
                override fun fail(throwable: Throwable) {
                }

                override fun success(t: List<String>) {
                    Store.getStore().saveTranteDate(Store.KEY_TRANTE_DATE, t)

                }

            })
        } else {
            // The fetched list is saved first and then evaluated, so an empty response makes
            // isXiuShi return true.
            SoguApi.getInstance().getTranteDate(null, this, 50, object : SoguApi.Callback<List<String>> {
                override fun fail(throwable: Throwable) {

                }

                override fun success(t: List<String>) {
                    Store.getStore().saveTranteDate(Store.KEY_TRANTE_DATE, t)
                    if (isXiuShi(t)) {
                        img_dapan?.setImageResource(R.drawable.dapan_xiushi)
                        isXiushi = true
                    } else {
                        timeTask3()
                    }
                    dapanRate()
                }

            })
        }
    }

    /**
     * The success path has three outcomes: do nothing on an isXiushi day, defer to timeTask3 after
     * 15:01, or show the same-day prediction. Otherwise it starts a countdown toward
     * deal_update_time. On failure the countdown runs against whatever calendar_update already
     * holds.
     */
    fun dapanRate() {
        val hnApi = CommunityApi.getApi(activity)
        hnApi.entireQuotations(null, this, object : CommunityApi.Callback<DapanPredictBean> {
            override fun fail() {
                timeTask2()
            }

            override fun success(data: DapanPredictBean) {
                // Guards against the network reply arriving after getTranteDate has already shown
                // the dapan_xiushi image.
                if (isXiushi)
                    return
                val calendar = Calendar.getInstance()
                // Past 15:01 the prediction is no longer shown. timeTask3 instead polls for the
                // SH000001 result.
                if (calendar.getTimeInMillis() > calendar_1500.getTimeInMillis()) {
                    timeTask3()
                    return
                }
                // deal_update_time is in seconds, hence the multiplication by 1000. This value is
                // the target that timeTask2 counts down to.
                calendar_update.setTimeInMillis((data.deal_update_time) * 1000)
                // The prediction counts only when its yyyyMMdd date is today. An older date means
                // a fresh one is still expected, so the countdown runs instead.
                if (DateUtil.isSameDay(Date(), DateUtil.str2Date(data.date, "yyyyMMdd"))) {
                    tv_time_out?.visibility = View.GONE
                    // The 0.5 threshold is inclusive: a probability of exactly 0.5 shows dapan_up.
                    if (data.prob_predict >= 0.5f) {
                        img_dapan?.setImageResource(R.drawable.dapan_up)
                    } else {
                        img_dapan?.setImageResource(R.drawable.dapan_down)
                    }
                    rateGetted = true
                    layout_change_time?.visibility = View.GONE
                    layout_update_time?.visibility = View.GONE
                    tv_time_out?.visibility = View.GONE
                } else {
                    //开启倒计时任务
                    if (!task_2_start)
                        timeTask2()
                }
            }

        })
    }

    /**
     * Written on the main thread when a same-day prediction arrives and polled by the timeTask2
     * loop. Volatile makes the loop see the change and exit.
     */
    @Volatile
    internal var rateGetted = false

    /**
     * Prevents dapanRate from starting a second countdown loop. It is never reset, so there is at
     * most one countdown per fragment, apart from the fail path, which calls timeTask2 without
     * checking it.
     */
    @Volatile
    private var task_2_start = false

    /**
     * Holds the time the next prediction is expected. It starts as the field's creation time and
     * is updated by dapanRate.
     */
    internal var calendar_update = Calendar.getInstance()

    /**
     * Start of the countdown window, 30 minutes (1,800,000 ms) before calendar_update.
     */
    internal var calendar_900 = Calendar.getInstance()

    /**
     * Runs a loop once per second on FastExecutors with three phases. Before calendar_900 it shows
     * the target time as mm:ss. Between calendar_900 and calendar_update it shows the time
     * remaining. At or after calendar_update it shows tv_time_out and exits. The loop also ends
     * when rateGetted becomes true or the fragment is detached.
     */
    fun timeTask2() {
        task_2_start = true
        // For example, an update at 10:00:00 opens the countdown window at 09:30:00.
        calendar_900.setTimeInMillis(calendar_update.getTimeInMillis() - 1800000)
        FastExecutors.execute(Runnable {
            if (activity == null)
                return@Runnable
            var now = System.currentTimeMillis()
            // If the target has already passed when the thread starts, it shows the timeout at
            // once and never enters the loop.
            if (now > calendar_update.getTimeInMillis()) {
                activity?.runOnUiThread {
                    tv_time_out?.visibility = View.VISIBLE
                }
                return@Runnable
            }
            var milli = 0
            var calendar = Calendar.getInstance()
            // The activity check each second stops the thread soon after the fragment is detached,
            // because later view work would have no window to run on.
            while (!rateGetted && activity != null) {
                now = System.currentTimeMillis()
                // Before the window opens, layout_update_time shows only the minutes and seconds
                // of the target time, for example 30:00 for a 10:30:00 target.
                if (now < calendar_900.getTimeInMillis()) {
                    activity?.runOnUiThread {
                        layout_change_time?.visibility = View.GONE
                        layout_update_time?.visibility = View.VISIBLE
                        tv_update_time?.text = DateUtil.date2Str(calendar_update.getTime(), "mm:ss")
                    }
                } else if (now >= calendar_update.getTimeInMillis()) {
                    activity?.runOnUiThread {
                        layout_update_time?.visibility = View.GONE
                        layout_change_time?.visibility = View.GONE
                        tv_time_out?.visibility = View.VISIBLE
                    }
                    return@Runnable
                } else {
                    // The remaining milliseconds fit in an Int because this branch is reached only
                    // inside the 30-minute window, at most 1,800,000 ms.
                    calendar.setTime(Date())
                    milli = (calendar_update.getTimeInMillis() - calendar.getTimeInMillis()).toInt()
                    val text = changTime(milli)
                    activity?.runOnUiThread {
                        layout_update_time?.visibility = View.GONE
                        layout_change_time?.visibility = View.VISIBLE
                        tv_change_time?.text = text
                    }
                }
                // The one-second sleep sets the refresh rate. An interrupt is only logged, and the
                // loop continues.
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Generation stamp for TimeTask3. Each timeTask3 call writes a new timestamp, and any older
     * task sees a mismatch and cancels itself.
     */
    @Volatile
    private var task_3_valid: Long = 0
    /**
     * One Timer thread shared by every TimeTask3. Because of the stamp, only tasks from the latest
     * timeTask3 call keep running.
     */
    private val timer = Timer()
    /**
     * Schedules TimeTask3 every 3 seconds. It starts at 15:01 if that is more than 3 seconds away,
     * otherwise immediately. For example, calling at 14:00 delays the first run by about an hour.
     */
    fun timeTask3() {
        task_3_valid = System.currentTimeMillis()
        FastExecutors.execute(Runnable {
            // Clearing dapan_finish lets a newly started poller run even if an earlier one had
            // already found the close.
            dapan_finish = false
            val now = calendar_1500.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()
            if (now > 3000) {
                timer.scheduleAtFixedRate(TimeTask3(task_3_valid), calendar_1500.getTime(), 3000L)
            } else {
                timer.scheduleAtFixedRate(TimeTask3(task_3_valid), 0, 3000L)
            }
        })
    }

    /**
     * Set by getShoupan once the SH000001 row arrives. TimeTask3 checks it to cancel itself.
     */
    private var dapan_finish = false
    private val quoteCode = "SH000001"
    internal var qidHelper = QidHelper(TAG)

    /**
     * Looks for the quoteCode row in the detail response. Its zhangFu sign picks dapan_up_real or
     * dapan_down_real, and zero counts as down. Errors are ignored, so the next TimeTask3 tick
     * simply tries again.
     */
    fun getShoupan() {
        CusApi.getInstance(App.getInstance()).stkdataDetail(null, this, quoteCode, object : ICallback<ArrayList<StkDataDetail.Data.RepDataStkData>> {
            override fun onError(err: Throwable) {
            }

            override fun onResult(result: ArrayList<StkDataDetail.Data.RepDataStkData>) {
                // Rows for other codes or null rows are skipped, and dapan_finish is set only when
                // a matching row exists.
                result.forEach { data ->
                    if (data != null && quoteCode == data.obj) {
                        dapan_finish = true
                        if (data.zhangFu > 0) {
                            img_dapan?.setImageResource(R.drawable.dapan_up_real)
                        } else {
                            img_dapan?.setImageResource(R.drawable.dapan_down_real)
                        }
                        tv_time_out?.visibility = View.GONE
                    }
                }

            }

        })
    }

    /**
     * Each instance carries the task_3_valid stamp from its creation. It cancels itself when the
     * fragment is detached, the result is in, or a newer timeTask3 call has replaced it.
     */
    inner class TimeTask3(private val tag: Long) : TimerTask() {
        override fun run() {
            if (activity == null || dapan_finish || tag != task_3_valid) {
                this.cancel()
                return
            }
            // Ticks before 15:01 do nothing. This matters on the immediate-start path, where
            // scheduling can begin up to 3 seconds early.
            if (System.currentTimeMillis() > calendar_1500.getTimeInMillis()) {
                getShoupan()
            }
        }
    }


    /**
     * Formats milliseconds as zero-padded minutes and seconds, dropping the remainder below one
     * second. For example, 125,900 ms becomes 125 seconds, which gives 02 minutes and 05 seconds.
     * Minutes are not capped at 59.
     */
    fun changTime(millisecond: Int): String {
        val second = millisecond / 1000
        val disM = second / 60//分钟
        val disS = second % 60//剩余秒数
        var sm = disM.toString()
        var ss = disS.toString()
        if (disM < 10) {
            sm = "0$disM"
        }
        if (disS < 10) {
            ss = "0$disS"
        }
        return sm + "分" + ss + "秒"
    }

    /**
     * Returns false as soon as any yyyyMMdd entry falls on today. It returns true otherwise,
     * including for an empty list.
     */
    fun isXiuShi(dates: List<String>): Boolean {
        val now = Date()
        for (dateStr in dates) {
            if (DateUtil.isSameDay(now, DateUtil.str2Date(dateStr, "yyyyMMdd"))) {
                return false
            }
        }
        return true
    }

    /**
     * On success it shows the ll_tape panel in place of the quote pager, using the first entry's
     * probability. A value of 0 falls back to the last cached rate.
     */
    internal fun setTapeData() {
        HnApi.getInstance().getTapeLimitchance(1, object : HnApi.Callback<List<TapeLimitInfo>> {
            override fun success(tapeLimitInfos: List<TapeLimitInfo>) {
                // The list is indexed directly, so an empty success list fails here.
                val limit = tapeLimitInfos.get(0)
                if (limit.prob_predict != 0f)
                    setTapeInfo(limit.prob_predict)
                else
                    setTapeInfoFromCache()
                // The yyyyMMdd date is reformatted into the title template, which otherwise keeps
                // the default wording set in initData.
                val formatDate = limit.date
                if (!TextUtils.isEmpty(formatDate)) {
                    val date = DateUtil.dayTransform(formatDate, "yyyyMMdd", "M月d日")
                    if (tv_name_0 != null) {
                        val msg = resources.getString(R.string.jinridapanshangzhanggailv)
                        val msgToUser = String.format(msg, date)
                        tv_name_0?.text = msgToUser
                    }
                }
                vp_lock?.visibility = View.GONE
                ll_tape?.visibility = View.VISIBLE
            }

            override fun fail(throwable: Throwable?) {
                // An HTTP error body is parsed as a Payload. Code 5 triggers a token request by
                // device id, stores the token under hnAuthorization, and then calls setTapeData
                // again.
                if (throwable != null && throwable is HttpException) {
                    val t = throwable as HttpException?
                    if (t!!.response() != null && t.response()?.errorBody() != null) {
                        val body = t.response()?.errorBody()
                        var payload = Payload<String>()
                        try {
                            // If parsing fails or returns null, the empty Payload stays in place,
                            // so its code does not match 5 and no retry happens.
                            payload = (Gson().fromJson(body?.string(), Payload::class.java) ?: payload) as Payload<String>
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (payload.code == 5) {
                            HnApi.getInstance().getTokenFromId(DisplayUtils.getDeviceId(activity), object : HnApi.Callback<String> {
                                override fun success(t: String) {
                                    SpUtil.put("hnAuthorization", t)
                                    setTapeData()
                                }

                                override fun fail(throwable: Throwable) {
                                }

                            })
                        }
                    }
                }
                // Whatever the error, the panel is still shown, filled from the cached rate.
                setTapeInfoFromCache()
                vp_lock?.visibility = View.GONE
                ll_tape?.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Takes a probability from 0 to 1. Above 0.5 it uses the red colour, the ring_red background
     * and a red bar; exactly 0.5 uses grey; below 0.5 uses green. When the activity is missing,
     * the fallback colours are parsed.
     */
    internal fun setTapeInfo(prob_predict: Float) {
        cus_bar?.setHeight(prob_predict)
        if (prob_predict > 0.5f) {
            cus_bar?.setPaintColor(R.color._B2FC2732)
            layout_circle?.setBackgroundResource(R.drawable.ring_red)
            tv_name_0?.setTextColor(activity?.resources?.getColor(R.color._B2FC2732)
                    ?: Color.parseColor("#FC2732"))
        } else if (prob_predict == 0.5f) {
            cus_bar?.setPaintColor(R.color._B2D0D0D0)
            layout_circle?.setBackgroundResource(R.drawable.ring_gray)
            tv_name_0?.setTextColor(activity?.resources?.getColor(R.color._B2D0D0D0)
                    ?: Color.parseColor("#D0D0D0"))
        } else if (prob_predict < 0.5) {
            cus_bar?.setPaintColor(R.color._B240BA3D)
            layout_circle?.setBackgroundResource(R.drawable.ring_green)
            tv_name_0?.setTextColor(activity?.resources?.getColor(R.color._B240BA3D)
                    ?: Color.parseColor("#40BA3D"))
        }
        // Splits the percentage at the decimal point into two text views. For example, 0.6234
        // becomes "62.34", shown as "62" and ".34%".
        var format = String.format("%.2f", prob_predict * 100)
        if (!format.contains("."))
            format += "50.00"
        val split = format.split(".")
        tv_zf_front?.text = split[0]
        tv_zf_behind?.text = "." + split[1] + "%"
        // The formatted percentage string is what setTapeInfoFromCache reads back.
        XmlDb.open(activity).save("tape_rate", format)
    }

    /**
     * Reverses the storage in setTapeInfo: "62.34" divided by 100 gives 0.6234, which is rendered
     * again. The cast requires that "tape_rate" has been saved as a String.
     */
    internal fun setTapeInfoFromCache() {
        val s = XmlDb.open(activity).get("tape_rate") as String
        var s1 = s
        if (!s1.contains("."))
            s1 += "50.00"
        val rate = s1.toFloat() / 100
        setTapeInfo(rate)
    }

    /**
     * Network work runs on io and results arrive on the main thread. bindToLifecycle drops the
     * result once the fragment's lifecycle ends. An empty ranking leaves the pager as it is.
     */
    fun getHotStocks() {
        SoguApi.getEffectService().effectRank(1, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Consumer {
                    if (it == null || it.payload == null || it.payload.size == 0)
                        return@Consumer
                    val list = ArrayList<EffectRank>()
                    // For example, a ranking of 12 entries contributes only its first 5.
                    val min = min(it.payload.size, 5)
                    for (i in 0 until min) {
                        val effectRank = it.payload[i]
                        list.add(effectRank)
                    }
                    val localStocks = StockUtil.formatEffecRank(list)
                    getStkDetailDatas(localStocks)
                }, Consumer {
                    it.printStackTrace()
                })
    }

    /**
     * Handles the shared detail request for both the favorites and the hot-stock paths. A
     * non-empty result replaces all pages at once.
     */
    private fun getStkDetailDatas(codes: String?) {
        execute(CusApi.getInstance(App.getInstance()).stkdataDetail(codes!!, 1)) { val subscriber = this
            subscriber.onNext {
                if (it.data != null && it.data.repDataStkData != null && it.data.repDataStkData.size > 0) {
                    val datas = it.data.repDataStkData
                    // The cast requires the returned list to be an ArrayList. Calling setAdapter
                    // again and then notifying rebuilds every page from the new data.
                    adapter?.datas = datas as ArrayList<StkDataDetail.Data.RepDataStkData>
                    vp_lock?.setAdapter(adapter)
                    adapter?.notifyDataSetChanged()
                    line_indicator?.visibility = View.VISIBLE
                    line_indicator?.setSum(datas.size)
                }
            }
            subscriber.onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Gives vp_lock the measured item height and makes layout_content tall enough for the pager
     * plus the indicator. The casts require a LinearLayout parent for vp_lock and a FrameLayout
     * parent for layout_content.
     */
    fun resetHeigth(heigth: Int) {
        val vpv = vp_lock?.layoutParams as LinearLayout.LayoutParams
        vpv.height = heigth
        vp_lock?.layoutParams = vpv
        val llv = layout_content?.layoutParams as FrameLayout.LayoutParams
        // For example, an item height of 400 with a 12 px indicator gives layout_content a height
        // of 412.
        llv.height = heigth + line_indicator?.height!!
        layout_content?.layoutParams = llv
        resetHeight = true
    }

    /**
     * Builds one inflated page per detail row. Page views are held in adapter fields that always
     * point at the page inflated most recently.
     */
    inner class LockAdapter : PagerAdapter() {
        var datas: ArrayList<StkDataDetail.Data.RepDataStkData> = ArrayList<StkDataDetail.Data.RepDataStkData>()
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return datas.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        private var mChildCount = 0

        /**
         * For the next count calls after notifyDataSetChanged, it returns POSITION_NONE. This
         * makes ViewPager destroy and recreate pages that already exist, so they pick up the new
         * datas instead of keeping stale views.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (mChildCount > 0) {
                mChildCount--
                return android.support.v4.view.PagerAdapter.POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        /**
         * Arms the countdown in getItemPosition with the current page count before ViewPager
         * queries each page.
         */
        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        /**
         * Binding must happen here, right after the fields are reassigned. fitDatas writes through
         * those fields, which are overwritten again when the next page is inflated.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var contentView: View = LayoutInflater.from(context).inflate(R.layout.layout_lock_center, container, false)
            tv_name = contentView.findViewById(R.id.tv_name)
            tv_code = contentView.findViewById(R.id.tv_code)
            tv_zuixinjia = contentView.findViewById(R.id.tv_zuixinjia)
            tv_zhangdie = contentView.findViewById(R.id.tv_zhangdie)
            tv_zhangfu = contentView.findViewById(R.id.tv_zhangfu)
            tv_value1 = contentView.findViewById(R.id.tv_value1)
            tv_value2 = contentView.findViewById(R.id.tv_value2)
            tv_value3 = contentView.findViewById(R.id.tv_value3)
            tv_value4 = contentView.findViewById(R.id.tv_value4)
            tv_value5 = contentView.findViewById(R.id.tv_value5)
            tv_value6 = contentView.findViewById(R.id.tv_value6)
            view_divider = contentView.findViewById<View>(R.id.view_divider) as View
            view_divider_up = contentView.findViewById(R.id.view_divider_up)
            view_divider_down = contentView.findViewById(R.id.view_divider_down)
            layout_root = contentView.findViewById(R.id.layout_root)
            val data = datas[position]
            if (data != null) {
                fitDatas(data)
            }
            // Each of the three click targets opens StockActivity for this row and then finishes
            // the hosting activity, which closes the lock screen.
            layout_root?.setOnClickListener({
                if (data != null) {
                    StockActivity.start(activity, data.zhongWenJianCheng, data.obj, true)
                    activity?.finish()
                }
            })
            tv_name?.setOnClickListener({
                if (data != null) {
                    StockActivity.start(activity, data.zhongWenJianCheng, data.obj, true)
                    activity?.finish()
                }
            })
            tv_code?.setOnClickListener {
                if (data != null) {
                    StockActivity.start(activity, data.zhongWenJianCheng, data.obj, true)
                    activity?.finish()
                }
            }
            container.addView(contentView)
            return contentView
        }

        private var tv_zuixinjia: TextView? = null
        private var tv_zhangdie: TextView? = null
        private var tv_zhangfu: TextView? = null

        private var tv_name: TextView? = null
        private var tv_code: TextView? = null

        private var tv_value1: TextView? = null
        private var tv_value2: TextView? = null
        private var tv_value3: TextView? = null
        private var tv_value4: TextView? = null
        private var tv_value5: TextView? = null
        private var tv_value6: TextView? = null

        private var view_divider: View? = null
        private var view_divider_up: View? = null
        private var view_divider_down: View? = null

        private var layout_root: LinearLayout? = null


        /**
         * The double-bang requires a non-null row; instantiateItem calls this only after a null
         * check. A suspended row (shiFouTingPai == 1) always gets the flat divider.
         */
        private fun fitDatas(repDataStkData: StkDataDetail.Data.RepDataStkData?) {
            if (repDataStkData!!.zhongWenJianCheng != null) {
                tv_name?.text = repDataStkData.zhongWenJianCheng
            }
            if (repDataStkData.obj != null)
                tv_code?.text = StockUtil.formatCode(repDataStkData.obj)

            if (1 == repDataStkData.shiFouTingPai) {
                setViewDividerEnable(0)
            } else {
                // The compareTo result chooses the divider: -1 shows view_divider_down, 0 the
                // plain divider, and 1 view_divider_up. Any other value leaves the dividers as
                // inflated.
                val compareZhangdie = StockUtil.compareTo(repDataStkData.zhangDie, 0f)
                when (compareZhangdie) {
                    -1 -> setViewDividerEnable(-1)     //跌
                    0 -> setViewDividerEnable(0)       //平
                    1 -> setViewDividerEnable(1)       //涨
                }
            }
            StockUtil.setZuiXinJiaText1(tv_zuixinjia, repDataStkData.zuiXinJia, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "停牌")
            StockUtil.setColorText(tv_zhangdie, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "")
            StockUtil.setColorText(tv_zhangfu, repDataStkData.zhangFu, repDataStkData.shiFouTingPai, "%")
            // Stocks and other instruments fill the last two value slots differently. Stocks show
            // huanShou and liuTongShiZhi scaled by 10,000; others show zhenFu as a percentage and
            // chengJiaoE.
            val isStock = StockUtil.isStock(repDataStkData.obj)
            if (isStock) {
                StockUtil.setColorText(tv_value1, repDataStkData.zuiGaoJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai)
                StockUtil.setColorText(tv_value2, repDataStkData.zuiDiJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai)
                StockUtil.setColorText(tv_value3, repDataStkData.kaiPanJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai)
                tv_value4?.text = String.format("%.2f", repDataStkData.zuoShou)
                StockUtil.setTextValue(tv_value5, repDataStkData.huanShou, repDataStkData.shiFouTingPai)
                tv_value6?.text = StockUtil.coverUnit(repDataStkData.liuTongShiZhi * 10000)
            } else {
                StockUtil.setColorText(tv_value1, repDataStkData.zuiGaoJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "")
                StockUtil.setColorText(tv_value2, repDataStkData.zuiDiJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "")
                StockUtil.setColorText(tv_value3, repDataStkData.kaiPanJia, repDataStkData.zuoShou, repDataStkData.shiFouTingPai, "")
                tv_value4?.text = String.format("%.2f", repDataStkData.zuoShou)
                tv_value5?.text = String.format("%.2f%%", repDataStkData.zhenFu)
                tv_value6?.text = StockUtil.coverUnit(repDataStkData.chengJiaoE)
            }

        }

        /**
         * Shows exactly one of the three dividers for -1, 0 or 1 and hides the other two. Any
         * other type changes nothing.
         */
        private fun setViewDividerEnable(type: Int) {
            when (type) {
                -1 -> {   //跌
                    view_divider?.visibility = View.INVISIBLE
                    view_divider_up?.visibility = View.INVISIBLE
                    view_divider_down?.visibility = View.VISIBLE
                }
                0 -> {   //平
                    view_divider?.visibility = View.VISIBLE
                    view_divider_up?.visibility = View.INVISIBLE
                    view_divider_down?.visibility = View.INVISIBLE
                }
                1 -> {   //涨
                    view_divider?.visibility = View.INVISIBLE
                    view_divider_up?.visibility = View.VISIBLE
                    view_divider_down?.visibility = View.INVISIBLE
                }
            }
        }

    }

    /**
     * Runs on the executor's thread, so the text update is posted to the UI thread. When the
     * fragment is detached, activity is null and the tick does nothing.
     */
    inner class ExecutorTask : Runnable {
        override fun run() {
            activity?.runOnUiThread {
                tv_time?.text = StringUtils.getSystemTime(System.currentTimeMillis(), "HH:mm")
            }
        }
    }
}
