/*
 * Drives a market-forecast panel with two semicircular gauges: one shows the forecast's past
 * accuracy, and the other shows today's predicted probability, which is later replaced by the
 * index close. On load and on each HSRESRESH refresh event, getTranteDate resets today's time
 * marks and checks the cached trade dates. It then either shows the closed-market state or starts
 * polling tasks, fetches the forecast through dapanRate, and refreshes the cached dates from the
 * network. The three TimerTask classes share one Timer, and each instance carries a generation
 * tag, so a restarted task makes older instances cancel themselves. Pointer drawing needs the
 * images' laid-out size, so it waits for a one-shot global layout listener while the stored width
 * is still zero.
 */
package cn.cyvoza.stockalert.quote

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.DapanRateActivity
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.DapanPredictBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.ICallback
import cn.cyvoza.stockalert.planet.StockGuessActivity
import cn.cyvoza.stockalert.quote.view.TapeGuessProgressView
import cn.cyvoza.stockalert.quote.view.TapePointerView
import cn.cyvoza.stockalert.thread.FastExecutors
import cn.cyvoza.stockalert.util.DateUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail
import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.cos
import kotlin.math.sin
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources

class TodayTapeFragment : BaseFragment() {

    /**
     * Measured pixel size of the guess image. It stays zero until a layout listener fires, and
     * setTapeState and setA50TapeState use that zero to choose between drawing now and waiting for
     * layout.
     */
    private var tapeGuessHeight: Int = 0
    private var tapeGuessWidth: Int = 0
    /**
     * Accuracy from the forecast response, as a fraction from 0 to 1. Values of zero or below hide
     * the accuracy gauge, and the value is also passed to DapanRateActivity.
     */
    private var dapanRate: Float = 0.toFloat()
    /**
     * Probability that sets the guess pointer's angle, as a fraction. It stays 0 until a forecast
     * is shown, so the layout listener draws nothing before that.
     */
    private var todayTapeRate: Float = 0.toFloat()
    private var tapeRateWidth: Int = 0
    private var tapeRateHeight: Int = 0
    /**
     * Today's time marks, rebuilt by resetCalendar. calendar_600 can be moved to the server's A50
     * update time, and calendar_530 is then derived as 30 minutes before it.
     */
    internal var calendar_900 = Calendar.getInstance()
    internal var calendar_530 = Calendar.getInstance()
    internal var calendar_600 = Calendar.getInstance()
    internal var calendar_update = Calendar.getInstance()
    /**
     * Assigned only by resetCalendar, so dapanRate and every timer task must run after
     * getTranteDate has been called at least once.
     */
    lateinit var calendar_925: Calendar
    lateinit var calendar_935: Calendar
    lateinit var calendar_1500: Calendar
    /**
     * A single Timer shared by all three tasks; its run methods execute on the Timer's own thread,
     * not the main thread.
     */
    private val timer = Timer()
    /**
     * Generation stamps. Each timeTaskN call writes the current millis here, and any running
     * TimeTaskN whose tag no longer matches cancels itself. They are volatile because the timer
     * thread reads them.
     */
    @Volatile
    private var task_1_valid: Long = 0
    @Volatile
    private var task_2_valid: Long = 0
    @Volatile
    private var task_3_valid: Long = 0
    /**
     * Set once the index close has been received; it stops TimeTask2 and TimeTask3.
     */
    private var dapan_finish = false
    /**
     * True when today is not in the trade-date list. In that case dapanRate updates only the
     * accuracy gauge and starts no task.
     */
    private var isXiushi = false
    /**
     * rateGettedTask1 is set only when today's own forecast is shown, and it stops TimeTask1.
     * rateGetted is also set by the A50 fallback, and it suppresses TimeTask2's screen updates.
     */
    private var rateGettedTask1 = false
    private var rateGetted = false
    /**
     * Last forecast response; setShoupanState reads its sign_predict.
     */
    private var dppb = DapanPredictBean()
    /**
     * Fractions of the image width: the pivot x of the accuracy gauge, the pointer length (shared
     * by both gauges), and the pivot x of the guess gauge.
     */
    private val circleRatio = 0.476F
    private val pointerRatio = 0.26F
    private val guessCircleRatio = 0.5F

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        BusProvider.getInstance().register(this)
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_today_tape
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the view updates in
     * getTranteDate require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if (refreshEvent == RefreshEvent.HSRESRESH) {
            getTranteDate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    companion object {
        val TAG = TodayTapeFragment::class.java.simpleName
        fun newInstance(): TodayTapeFragment {
            return TodayTapeFragment()
        }
    }

    /**
     * This calls the private no-argument initData, which is a separate overload from
     * initData(Bundle).
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        bindListener()
    }


    private fun initData() {
        getTranteDate()
    }

    override fun onResume() {
        super.onResume()
        // Sizes are measured again on every resume; the listeners report them only after the next
        // layout pass.
        getTapeGuessSize()
        getTapeRateSize()
    }

    private fun getTapeGuessSize() {
        // The listener removes itself on its first callback, so it runs once per registration. It
        // then stores the size and draws the pointer if a rate already arrived, which covers a
        // forecast that lands before layout.
        view?.findViewById<ImageView>(R.id.iv_guess)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<ImageView>(R.id.iv_guess)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tapeGuessWidth = view!!.findViewById<ImageView>(R.id.iv_guess)!!.width
                tapeGuessHeight = view!!.findViewById<ImageView>(R.id.iv_guess)!!.height
                if (todayTapeRate > 0) {
                    setGuessPointerData()
                }
            }
        })
    }

    private fun getTapeRateSize() {
        view?.findViewById<ImageView>(R.id.iv_rate)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<ImageView>(R.id.iv_rate)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tapeRateWidth = view!!.findViewById<ImageView>(R.id.iv_rate)!!.width
                tapeRateHeight = view!!.findViewById<ImageView>(R.id.iv_rate)!!.height
                if (dapanRate > 0) {
                    setRatePointerData()
                }
            }
        })
    }

    /**
     * The angle is dapanRate × 180° measured from the left horizontal, so 0 points left, 0.5
     * points up and 1 points right. The pivot is at (0.476w, h−6). Example: w=400, h=200, rate
     * 0.75 gives 135°, pivot (190.4, 194), length 104, and a tip at about (263.9, 120.5).
     */
    private fun setRatePointerData() {
        val circleAxisX = (tapeRateWidth * circleRatio)
        val circleAxisY = (tapeRateHeight - 6).toFloat()
        val pointerHeight = (tapeRateWidth * pointerRatio)

        val radian = Math.toRadians((dapanRate * 180).toDouble())
        val offsetY = 15F
        val offsetY1 = offsetY * sin(radian)
        val offsetX = offsetY * cos(radian)

        // Despite the names, the sine terms move Y and the cosine terms move X. The pointer starts
        // 15 px from the pivot and ends at pointerHeight along the same direction.
        val offsetX1 = pointerHeight * sin(radian)
        val offsetY3 = pointerHeight * cos(radian)

        val pointerStartX = (circleAxisX.toDouble() - offsetX).toFloat()
        val pointerEndX = (circleAxisX.toDouble() - offsetY3).toFloat()

        val pointerStartY = (circleAxisY.toDouble() - offsetY1).toFloat()
        val pointerEndY = (circleAxisY.toDouble() - offsetX1).toFloat()

        // Stroke-like width equal to 6.7% of the image width. With w=400: endWidth 26.8, x1 35, y1
        // 40.2, x2 346.6. y2 mirrors y1 below the bottom edge (2h − y1).
        val endWidth = tapeRateWidth * 0.067F

        val x1 = endWidth / 2 + tapeRateWidth * 0.054F

        val y1 = endWidth + endWidth / 2

        val x2 = tapeRateWidth - tapeRateWidth * 0.1F - endWidth / 2
        val y2 = tapeRateHeight + (tapeRateHeight - y1)


        view?.findViewById<TapePointerView>(R.id.rate_pointer)?.setTapePointerViewData(circleAxisX, circleAxisY, 6F, pointerStartX, pointerStartY, pointerEndX, pointerEndY)
        // Progress is passed as a percentage (rate × 100) together with the points computed above.
        view?.findViewById<TapeGuessProgressView>(R.id.rate_progress)?.setProgress(endWidth, dapanRate * 100, x1, y1, x2, y2, x1, tapeRateHeight.toFloat(), x2, tapeRateHeight.toFloat())
    }

    private fun setGuessPointerData() {
        // The !! requires the view to exist. It also makes the pointer visible again after
        // setXiushiState has hidden it.
        view?.findViewById<TapePointerView>(R.id.guess_pointer)!!.setVisible(true)
        val circleAxisX = (tapeGuessWidth * guessCircleRatio)
        val circleAxisY = (tapeGuessHeight - 6).toFloat()
        val pointerHeight = (tapeGuessWidth * pointerRatio)

        // The rate is folded so the angle is always at least 90°, which puts the pointer in the
        // right half. For example, 0.7 and 0.3 both give 126°, and 0.5 gives 90° (straight up).
        // Direction is shown by setGuessImage's picture, not by the pointer side.
        var radian: Double
        if (todayTapeRate > 0.5) {
            radian = Math.toRadians((todayTapeRate * 180).toDouble())
        } else {
            radian = Math.toRadians(((1 - todayTapeRate) * 180).toDouble())
        }
        val offsetY = 15F
        val offsetY1 = offsetY * sin(radian)
        val offsetX = offsetY * cos(radian)

        val offsetX1 = pointerHeight * sin(radian)
        val offsetY3 = pointerHeight * cos(radian)

        val pointerStartX = (circleAxisX.toDouble() - offsetX).toFloat()
        val pointerEndX = (circleAxisX.toDouble() - offsetY3).toFloat()

        val pointerStartY = (circleAxisY - offsetY1).toFloat()
        val pointerEndY = (circleAxisY - offsetX1).toFloat()

        view?.findViewById<TapePointerView>(R.id.guess_pointer)?.setTapePointerViewData(circleAxisX, circleAxisY, 6F, pointerStartX, pointerStartY, pointerEndX, pointerEndY)
    }

    private fun getTranteDate() {
        // resetCalendar must come first because the tasks and dapanRate compare against these
        // lateinit marks. The flags are cleared so a new day's polling is not stopped by earlier
        // results.
        resetCalendar()
        isXiushi = false
        rateGetted = false
        rateGettedTask1 = false
        val tranteDate = Store.getStore().getTranteDate(Store.KEY_TRANTE_DATE)
        // With cached dates the decision is made at once, and the network refresh only updates the
        // cache (true). With an empty cache, everything waits for the network response.
        if (tranteDate.size > 0) {
            if (isXiuShi(tranteDate)) {
                setXiushiState()
                isXiushi = true
            } else {
                timeTask1()
                timeTask3()
            }
            dapanRate()
            getTradeDate(true)
        } else {
            getTradeDate(false)
        }
    }

    private fun getTradeDate(hasTradeData: Boolean) {
        SoguApi.getInstance().getTranteDate(null, this@TodayTapeFragment, 50, object : SoguApi.Callback<List<String>> {
            override fun success(t: List<String>) {
                // Every successful response overwrites the cache, so the next getTranteDate takes
                // the immediate path.
                Store.getStore().saveTranteDate(Store.KEY_TRANTE_DATE, t)
                if (!hasTradeData) {
                    if (isXiuShi(t)) {
                        setXiushiState()
                        isXiushi = true
                    } else {
                        timeTask1()
                        timeTask3()
                    }
                    dapanRate()
                }
            }

            // Failures are ignored. With an empty cache and a failed request, no forecast is
            // fetched and the panel keeps its initial state.
            override fun fail(throwable: Throwable) {
            }

        })
    }

    /**
     * Branch order on success: closed market stops after the accuracy gauge; after 15:01 close
     * polling starts; a response dated today shows today's forecast; past the A50 time plus one
     * minute shows the A50 open probability; otherwise the countdown starts. Example: at 07:00
     * with yesterday's date and the A50 time at 6:00, the A50 fallback is shown. The update times
     * are applied before branching, so the comparisons use the server's times. A failed request
     * also starts the countdown.
     */
    private fun dapanRate() {
        CommunityApi.getApi(activity).entireQuotations(null, this@TodayTapeFragment,
                success = {
                    dapanRate = it.accuracy_rate
                    dppb = it
                    setTapeRateData(dapanRate)
                    resetDapanUpdateTime(it.deal_update_time)
                    resetA50DapanUpdateTime(it.a50_update_time)
                    if (isXiushi) return@entireQuotations
                    if (Calendar.getInstance().timeInMillis > calendar_1500.timeInMillis) {
                        timeTask3()
                    } else if (DateUtil.isSameDay(Date(), DateUtil.str2Date(it.date, "yyyyMMdd"))) {
                        setTapeState(it.prob_predict)
                        rateGetted = true
                        rateGettedTask1 = true
                    } else if (Calendar.getInstance().timeInMillis > (calendar_600.timeInMillis + 60 * 1000)) {
                        setA50TapeState(it.a50_prob)
                        rateGetted = true
                    } else {
                        timeTask2()
                    }
                },
                fail = {
                    timeTask2()
                })
    }

    /**
     * Shows the percentage for the more likely side. For example, rate 0.3 shows 70% in the down
     * colour, and exactly 0.5 also takes the low branch and shows 50%. The pointer is drawn now if
     * the image is measured; otherwise a layout listener is registered.
     */
    private fun setA50TapeState(rate: Float) {
        todayTapeRate = rate
        view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(true)
        view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(false)
        view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
        if (rate > 0.5) {
            setGuessImage(true)
            view?.findViewById<TextView>(R.id.tv_prefix)?.text = "预测高开概率"
            view?.findViewById<TextView>(R.id.tv_value)?.text = String.format(Locale.CHINA, "%.0f%%", rate * 100)
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        } else {
            setGuessImage(false)
            view?.findViewById<TextView>(R.id.tv_prefix)?.text = "预测低开概率"
            view?.findViewById<TextView>(R.id.tv_value)?.text = String.format(Locale.CHINA, "%.0f%%", (1 - rate) * 100)
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
        }
        if (tapeGuessWidth > 0) {
            setGuessPointerData()
        } else {
            getTapeGuessSize()
        }
    }

    /**
     * Same display logic as setA50TapeState, but with rise and fall labels for today's own
     * forecast.
     */
    private fun setTapeState(rate: Float) {
        todayTapeRate = rate
        view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(true)
        view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(false)
        view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
        if (rate > 0.5) {
            setGuessImage(true)
            view?.findViewById<TextView>(R.id.tv_prefix)?.text = "预测上涨概率"
            view?.findViewById<TextView>(R.id.tv_value)?.text = String.format(Locale.CHINA, "%.0f%%", rate * 100)
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        } else {
            setGuessImage(false)
            view?.findViewById<TextView>(R.id.tv_prefix)?.text = "预测下跌概率"
            val s = String.format(Locale.CHINA, "%.0f%%", (1 - rate) * 100);
            view?.findViewById<TextView>(R.id.tv_value)?.text = s
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
        }
        if (tapeGuessWidth > 0) {
            setGuessPointerData()
        } else {
            getTapeGuessSize()
        }
    }

    /**
     * The server time is in seconds, so it is scaled to millis. Only the hour and minute are
     * copied onto today's calendar, so the date stays today. Values of zero or below are ignored.
     */
    private fun resetDapanUpdateTime(updateTime: Long) {
        if (updateTime > 0) {
            var calendar = Calendar.getInstance()
            calendar.timeInMillis = updateTime * 1000
            calendar_update[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
            calendar_update[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        }
    }

    /**
     * Moving calendar_600 also shifts the A50 fallback threshold, the start of TimeTask1's fetch
     * window, and TimeTask2's countdown with its 30-minute lead. Example: a server time of 06:15
     * ends the countdown at 06:15 and starts it at 05:45.
     */
    private fun resetA50DapanUpdateTime(updateTime: Long) {
        if (updateTime > 0) {
            var calendar = Calendar.getInstance()
            calendar.timeInMillis = updateTime * 1000
            calendar_600[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
            calendar_600[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        }
    }

    private fun setTapeRateData(rate: Float) {
        if (rate <= 0) {
            view?.findViewById<TapePointerView>(R.id.rate_pointer)?.setVisible(false)
            view?.findViewById<TextView>(R.id.tv_tape_rate)?.setVisible(false)
            view?.findViewById<TapeGuessProgressView>(R.id.rate_progress)?.setVisible(false)
        } else {
            view?.findViewById<TapePointerView>(R.id.rate_pointer)?.setVisible(true)
            view?.findViewById<TextView>(R.id.tv_tape_rate)?.setVisible(true)
            view?.findViewById<TapeGuessProgressView>(R.id.rate_progress)?.setVisible(true)
            // Two decimals of the percentage; for example, 0.8734 is shown as 87.34%.
            view?.findViewById<TextView>(R.id.tv_tape_rate)?.text = String.format(Locale.CHINA, "预测准确率%.2f%%", rate * 100)

            if (tapeRateWidth > 0) {
                setRatePointerData()
            } else {
                getTapeRateSize()
            }
        }
    }

    fun timeTask1() {
        // The tag passed in is the value just written, so any later call makes this instance
        // stale. The first run is immediate, and it repeats every 5 s.
        task_1_valid = System.currentTimeMillis()
        FastExecutors.execute(Runnable { timer.scheduleAtFixedRate(TimeTask1(task_1_valid), 0, 5000L) })
    }

    fun timeTask3() {
        task_3_valid = System.currentTimeMillis()
        FastExecutors.execute(Runnable {
            // Cleared so the new task is not stopped by a close from an earlier run; this happens
            // on the executor thread. When more than 3 s remain before 15:01 the first run is at
            // 15:01; otherwise it starts immediately.
            dapan_finish = false
            if (calendar_1500.timeInMillis - Calendar.getInstance().timeInMillis > 3000) {
                timer.scheduleAtFixedRate(TimeTask3(task_3_valid), calendar_1500.time, 3000L)
            } else {
                timer.scheduleAtFixedRate(TimeTask3(task_3_valid), 0, 3000L)
            }
        })
    }

    fun timeTask2() {
        task_2_valid = System.currentTimeMillis()
        // The waiting phase starts 30 minutes (1,800,000 ms) before calendar_600. Unlike the other
        // two, this scheduling runs on the calling thread.
        calendar_530.timeInMillis = calendar_600.timeInMillis - 1800000
        // More than 10 s before 5:30, the waiting text is shown now and the first tick is at 5:30.
        // Otherwise ticks start immediately and the task chooses the phase.
        if (calendar_530.timeInMillis - Calendar.getInstance().timeInMillis > 10000) {
            timer.scheduleAtFixedRate(TimeTask2(task_2_valid), calendar_530.time, 1000L)
            view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(true)
            view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(false)
            view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
            view?.findViewById<TextView>(R.id.tv_tape_guess)?.text = "交易日上午6点更新"

        } else {
            timer.scheduleAtFixedRate(TimeTask2(task_2_valid), 0, 1000L)
        }
    }

    // Polls the forecast until it is fetched or 9:35 has passed
    inner class TimeTask1(private val tag: Long) : TimerTask() {
        /**
         * Cancels when detached, once today's forecast is shown, after 9:35, or when superseded.
         * Between calendar_600 and 9:35 it fetches again; before that each tick does nothing.
         */
        override fun run() {
            when {
                activity == null || rateGettedTask1 || System.currentTimeMillis() > calendar_935.timeInMillis || tag != task_1_valid -> {
                    cancel()
                    return
                }
            }
            Log.e("haha", "timeTask1")
            if (System.currentTimeMillis() > calendar_600.timeInMillis && System.currentTimeMillis() < calendar_935.timeInMillis) {
                dapanRate()
            }
        }
    }

    // Shows the waiting text and the countdown to the 6:00 update
    inner class TimeTask2(private val tag: Long) : TimerTask() {
        /**
         * Three phases by current time: before 5:30 the waiting text, from 5:30 to 6:00 a
         * countdown, and at or after 6:00 the coming-soon text followed by cancel. Each UI post
         * checks dapan_finish and rateGetted again, because they can change between the tick and
         * the main-thread run.
         */
        override fun run() {
            val currentCalendar = Calendar.getInstance()
            when {
                activity == null || tag != task_2_valid || dapan_finish -> {
                    cancel()
                    return
                }
            }
            if (currentCalendar.timeInMillis < calendar_530.timeInMillis) {
                activity?.runOnUiThread {
                    when {
                        dapan_finish || rateGetted -> return@runOnUiThread
                    }
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(true)
                    view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(false)
                    view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.text = "交易日上午6点更新"
                }
            } else if (currentCalendar.timeInMillis < calendar_600.timeInMillis) {
                // This fits in an Int because the phase lasts at most 30 minutes (1,800,000 ms).
                val countDownMillis = (calendar_600.timeInMillis - currentCalendar.timeInMillis).toInt()
                val s = changTime(countDownMillis)
                activity?.runOnUiThread {
                    when {
                        dapan_finish || rateGetted -> return@runOnUiThread
                    }
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(true)
                    view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(false)
                    view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(true)
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.text = "倒计时"
                    view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.text = s


                }
            } else {
                activity?.runOnUiThread {
                    when {
                        dapan_finish || rateGetted -> return@runOnUiThread
                    }
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(true)
                    view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(false)
                    view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
                    view?.findViewById<TextView>(R.id.tv_tape_guess)?.text = "即将更新"
                    cancel()
                }
            }


        }
    }

    /**
     * Whole minutes and seconds, each padded to two digits. Examples: 754000 ms becomes 12 min 34
     * s and 65000 ms becomes 01 and 05. Minutes are not capped at 59.
     */
    fun changTime(millisecond: Int): String {
        val second = millisecond / 1000
        val minute = second / 60
        val minuteStr = minute.toString()
        val secondStr = (second % 60).toString()
        val minuteTemp = if (minute < 10) (0.toString() + minuteStr) else minuteStr
        val secondTemp = if (second % 60 < 10) 0.toString() + secondStr else secondStr
        return minuteTemp + "分" + secondTemp + "秒"
    }

    fun getShoupan() {
        // Requests the detail for SH000001. Only an entry whose obj matches sets dapan_finish and
        // draws the close, and null entries are skipped. Errors are ignored, so TimeTask3 simply
        // retries every 3 s.
        CusApi.getInstance(App.getInstance()).stkdataDetail(null, this@TodayTapeFragment, "SH000001", object : ICallback<ArrayList<StkDataDetail.Data.RepDataStkData>> {
            override fun onResult(result: ArrayList<StkDataDetail.Data.RepDataStkData>) {
                for (data in result) {
                    if (data == null) continue
                    if ("SH000001" == data.obj) {
                        dapan_finish = true
                        setShoupanState(data.zhangDie)
                    }
                }
            }

            override fun onError(err: Throwable) {

            }
        })
    }

    // Polls the index close once 15:01 has passed
    inner class TimeTask3(private val tag: Long) : TimerTask() {
        /**
         * It stops once the close arrives. Ticks before 15:01, which happen when the task starts
         * immediately, do nothing.
         */
        override fun run() {
            when {
                activity == null || dapan_finish || tag != task_3_valid -> {
                    cancel()
                    return
                }
            }
            if (System.currentTimeMillis() > calendar_1500.timeInMillis) {
                getShoupan()
            }
        }
    }

    private fun setShoupanState(zhangDie: Float) {
        view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(false)
        view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(true)
        view?.findViewById<TextView>(R.id.tv_prefix)?.text = "收盘"

        // Only a positive change counts as a rise; zero or negative is shown as a fall.
        if (zhangDie > 0) {
            view?.findViewById<TextView>(R.id.tv_value)?.text = "上涨"
            setGuessImage(true)
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        } else {
            setGuessImage(false)
            view?.findViewById<TextView>(R.id.tv_value)?.text = "下跌"
            view?.findViewById<TextView>(R.id.tv_value)?.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
        }

        if (dppb != null) {
            // When sign_predict is 1 the accuracy tip is shown; any other value hides the tip
            // line.
            if (dppb.sign_predict == 1) {
                view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(true)
                view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.text = "预测准确"
            } else {
                view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(false)
            }
        }
    }

    private fun setGuessImage(win: Boolean) {
        if (win) {
            view?.findViewById<ImageView>(R.id.iv_guess)?.setImageResource(R.drawable.ic_tape_zhang_guess)

        } else {
            view?.findViewById<ImageView>(R.id.iv_guess)?.setImageResource(R.drawable.ic_tape_die_guess)
        }
    }

    /**
     * Hides the pointer and the value row and shows the closed-market text with its tip.
     */
    private fun setXiushiState() {
        view?.findViewById<TapePointerView>(R.id.guess_pointer)?.setVisible(false)
        view?.findViewById<LinearLayout>(R.id.ll_zhang_die)?.setVisible(false)
        view?.findViewById<TextView>(R.id.tv_tape_guess)?.setInVisible(true)
        view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.setVisible(true)
        view?.findViewById<TextView>(R.id.tv_tape_guess)?.text = "休市"
        view?.findViewById<TextView>(R.id.tv_tape_guess_tips)?.text = "交易日上午9点29分更新"
    }

    /**
     * Every mark is built from the current moment, so each one refers to today. calendar_1500 is
     * actually 15:01:00.000. The 9:25, 9:35 and update marks zero the seconds but keep the current
     * milliseconds.
     */
    private fun resetCalendar() {
        calendar_925 = Calendar.getInstance()
        calendar_925[Calendar.HOUR_OF_DAY] = 9
        calendar_925[Calendar.MINUTE] = 25
        calendar_925[Calendar.SECOND] = 0

        calendar_935 = Calendar.getInstance()
        calendar_935[Calendar.HOUR_OF_DAY] = 9
        calendar_935[Calendar.MINUTE] = 35
        calendar_935[Calendar.SECOND] = 0

        calendar_1500 = Calendar.getInstance()
        calendar_1500[Calendar.HOUR_OF_DAY] = 15
        calendar_1500[Calendar.MINUTE] = 1
        calendar_1500[Calendar.SECOND] = 0
        calendar_1500[Calendar.MILLISECOND] = 0

        calendar_600 = Calendar.getInstance()
        calendar_600[Calendar.HOUR_OF_DAY] = 6
        calendar_600[Calendar.MINUTE] = 0
        calendar_600[Calendar.SECOND] = 0
        calendar_600[Calendar.MILLISECOND] = 0

        calendar_update = Calendar.getInstance()
        calendar_update[Calendar.HOUR_OF_DAY] = 9
        calendar_update[Calendar.MINUTE] = 29
        calendar_update[Calendar.SECOND] = 0
    }

    private fun bindListener() {
        // Logged-in users open StockGuessActivity; everyone else is sent to the login screen.
        view?.findViewById<ImageView>(R.id.iv_guess_now)?.clickWithTrigger {
            if (Store.getStore().checkLogin(activity!!)) {
                StockGuessActivity.invoke(activity)
            } else {
                NewLoginActivity.start(activity)
            }
        }

        // Default picture until a forecast or close sets the direction.
        view?.findViewById<ImageView>(R.id.iv_guess)?.setImageResource(R.drawable.ic_tape_zhang_guess)

        view?.findViewById<TextView>(R.id.tv_rate)?.clickWithTrigger {
            invokeToDaPanRate()
        }

        view?.findViewById<ImageView>(R.id.iv_rate)?.clickWithTrigger {
            invokeToDaPanRate()
        }
    }

    private fun invokeToDaPanRate() {
        val intent = Intent(activity, DapanRateActivity::class.java)
        // Passes the current accuracy as a Float extra under the key "dapanRate"; it is 0 if no
        // forecast has arrived yet.
        intent.putExtra("dapanRate", dapanRate)
        activity?.startActivity(intent)
    }

    // The market is closed when today is not among the trade dates
    fun isXiuShi(dates: List<String>): Boolean {
        // Each string is parsed as yyyyMMdd and compared with today's date. An empty list
        // therefore counts as closed.
        val date = Date()
        for (s in dates) {
            if (DateUtil.isSameDay(date, DateUtil.str2Date(s, "yyyyMMdd"))) {
                return false
            }
        }
        return true
    }
}
