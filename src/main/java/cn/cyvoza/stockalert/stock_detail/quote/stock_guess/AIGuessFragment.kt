/*
 * Shows a weekly prediction panel for one stock inside StockActivity. Weekly k-line data is
 * requested over DzhConsts and comes back as WsEvent on the bus, and the last closes (up to six)
 * are drawn as a line scaled to the measured view. REST calls through SoguApi fetch vote shares,
 * AI access state and prediction history; separate subscriber classes handle each reply and call
 * back into the internal setters here. obj, read from the host activity in initData, keys every
 * stock request, and bus registration spans onCreateView to onDestroyView.
 */
package cn.cyvoza.stockalert.stock_detail.quote.stock_guess

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.AIGuessLimit
import cn.cyvoza.stockalert.bean.HistoryChildData
import cn.cyvoza.stockalert.bean.UserPredictData
import cn.cyvoza.stockalert.community.util.DateUtil
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.events.RefreshEvent
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.KLine
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper

import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.cyvoza.service.SoguApi

import java.math.BigDecimal
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_ai_guess.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

class AIGuessFragment : BaseFragment() {

    /**
     * Stock key copied from StockActivity in initData and sent with every stock-specific request;
     * it stays empty until then.
     */
    var obj: String = ""
    /**
     * Rule dialog opened from iv_guess; onPause dismisses it and clears this reference.
     */
    var dialog: Dialog? = null
    /**
     * The same "guess_kline" key is used to send, cancel and match replies in onEvent, so all
     * three uses must keep the same string.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Filled by parseKLine on the bus background thread, then read on the main thread by
     * showGuessKlineData and by the layout listener.
     */
    private val kLineBean = KLineBean()
    /**
     * Pixel size of stock_week_line, zero until the first layout pass; showKline draws the line
     * only when width and height are both positive.
     */
    private var guessLineHeight: Int = 0
    private var guessLineWidth: Int = 0
    /**
     * Working list of the six closes for one draw; showKline clears it first so max and min see
     * only the current points.
     */
    private var kLinePrices = mutableListOf<Float>()
    internal var handlerException: ExceptionHandler? = null
    /**
     * Starts true, so the weekly history section is expanded by default.
     */
    private var isExpand = true
    /**
     * Set from all_ai_show == 1 in setLimitStatus.
     */
    internal var isCanOpenUserGuess = false

    override fun initView(view: View?, savedInstanceState: Bundle?)
    {
        // Created before initData sends any request.
        handlerException = ExceptionHandler(baseActivity)
        initData()
        bindListener()
    }

    private fun initData() {
        // getStockActivity returns null for any other host, so `!!` throws NullPointerException;
        // this fragment only works inside StockActivity.
        obj = getStockActivity()?.obj!!
        // Cancels any earlier request under the same qid before asking again, as onDestroyView
        // also does.
        DzhConsts.dzh_cancel2(qidHelper.getQid("guess_kline"))
        // The reply is not returned here; it arrives asynchronously as a WsEvent handled by
        // onEvent.
        DzhConsts.dzh_kline(obj,"week",-6,6,1,0,qidHelper.getQid("guess_kline"))
    }

    companion object {
        val TAG = AIGuessFragment::class.java.simpleName

        fun newInstance(): AIGuessFragment {
            return AIGuessFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Paired with the unregister in onDestroyView, so onEvent and onRefreshEvent fire only
        // while this view exists.
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
        // Cancels the k-line request after leaving the bus, so nothing further is asked for this
        // view.
        DzhConsts.dzh_cancel2(qidHelper.getQid("guess_kline"))
    }

    private fun bindListener() {
        iv_no_limit.clickWithTrigger(callBack = AIGuessFragmentBindListener1(this))
        // The dialog is kept in dialog so onPause can dismiss it; with no baseActivity the lambda
        // throws NullPointerException instead.
        iv_guess.clickWithTrigger(callBack = {
            dialog = CommDialog.getInstance().showGuessRule(baseActivity ?: throw NullPointerException())

        })
        iv_guess_stocks.clickWithTrigger(callBack = AIGuessFragmentBindListener3(this))

        // Uses a plain click listener rather than clickWithTrigger, and changes the section
        // visibility and the icon together so they stay in step.
        iv_expand.setOnClickListener {
            isExpand = !isExpand
            ll_week_guees.setVisible(isExpand)
            iv_expand.setImageResource(if (isExpand) R.drawable.ic_quote_expand else R.drawable.ic_quote_shrink)
        }

        // Voting needs a login. A logged-out tap opens NewLoginActivity and sends nothing. iv_up
        // passes 1 and iv_down passes 0.
        iv_up.clickWithTrigger(callBack = {
            if (!Store.getStore().checkLogin(baseActivity)) {
                NewLoginActivity.start(baseActivity)
            } else {
                stockGuess(1)
            }
        })
        iv_down.clickWithTrigger(callBack = {
            if (!Store.getStore().checkLogin(baseActivity)) {
                NewLoginActivity.start(baseActivity)
            } else {
                stockGuess(0)
            }
        })
    }

    /**
     * Callers have already checked login, because getUserInfo is read without a check. The
     * direction is sent as "1" or "0" and is also handed to StockGuessSubscriber.
     */
    private fun stockGuess(direction: Int) {
        val apiService = SoguApi.getService(App.getInstance())
        val userId = Store.getStore().getUserInfo(baseActivity)._id
        execute(apiService.stockGuess(userId, obj, direction.toString()), StockGuessSubscriber(this, direction))
    }

    /**
     * per_up and per_down are fractions. When one of them is exactly 0, the other label shows
     * "100%" and its own label is blanked. per_up is tested first, so if both are 0 then tv_die
     * shows "100%". Otherwise 0.625 and 0.375 become "62.50%" and "37.50%".
     */
    internal fun setGuessPercent(data: UserPredictData) {
        val per_up = data.per_up
        val per_down = data.per_down
        when {
            per_up == 0F -> {
                tv_die.text = "100%"
                tv_zhang.text = ""
            }
            per_down == 0F -> {
                tv_die.text = ""
                tv_zhang.text = "100%"
            }
            else -> {
                tv_zhang.text = coverGuess(per_up)
                tv_die.text = coverGuess(per_down)
            }
        }
        // The first two flags are (false,true) when per_up is 0, (true,false) when only per_down
        // is 0, and (false,false) when neither is 0.
        if(per_up == 0F || per_down == 0F){
            if(per_up == 0F){
                guess_view.setGuessProgress(false, true, per_up, per_down)
            }else{
                guess_view.setGuessProgress(true, false, per_up, per_down)
            }
        }else{
            guess_view.setGuessProgress(false, false,  per_up, per_down)
        }
    }

    /**
     * Unlock for all stocks, so only the user id is sent; PayAIGuessAllSubscriber handles the
     * reply.
     */
    internal fun payAIGuessAll(){
        val apiService = SoguApi.getService(App.getInstance())
        val userId = Store.getStore().getUserInfo(baseActivity)._id
        execute(apiService.payAIGuessAll(userId), PayAIGuessAllSubscriber(this))
    }

    /**
     * Unlock for this stock only, keyed by obj as well as the user id.
     */
    internal fun payAIGuess(){
        val apiService = SoguApi.getService(App.getInstance())
        val userId = Store.getStore().getUserInfo(baseActivity)._id
        execute(apiService.payAIGuess(userId, obj), AIGuessFragmentPayAIGuess(this))
    }

    override fun onResume() {
        super.onResume()
        // getAiGuessLimit runs for logged-out users too, with an empty id instead of a user id.
        val userId = if (Store.getStore().checkLogin(baseActivity)) {
            Store.getStore().getUserInfo(baseActivity)._id
        } else {
            ""
        }
        getAiGuessLimit(userId)
        // Adds a one-shot layout listener on each resume, so the line is redrawn once the view has
        // a size.
        CalculateGuessKline()
        getGuessHistory()
    }

    private fun getGuessHistory() {
        val service = SoguApi.getService(App.getInstance())
        execute(service.getAiGuessHistoryData(obj), AIGuessFragmentGetGuessHistory(this))
    }

    /**
     * The three arguments hold the last three weeks. A single null is dropped and the other two
     * move into slots 1 and 2, with slot 3 hidden. If two are null, setAiHisData2 receives a null
     * and that slot keeps its previous color while still shown.
     */
    internal fun setAiHisData(lastMonday: HistoryChildData?,
                             lastLastMonday: HistoryChildData?,
                             lastLastLastMonday: HistoryChildData?) {
        if(lastMonday == null)
            setAiHisData2(lastLastMonday, lastLastLastMonday)
        else if(lastLastMonday == null)
            setAiHisData2(lastMonday, lastLastLastMonday)
        else if(lastLastLastMonday == null)
            setAiHisData2(lastMonday, lastLastMonday)
        else
            setAiHisData3(lastMonday, lastLastMonday, lastLastLastMonday)
    }

    /**
     * Direction 0 gives stockDown and 1 gives colorPrimaryRed. Any other value leaves that slot's
     * color as it was. All three slots are then made visible.
     */
    private fun setAiHisData3(data1: HistoryChildData,
                             data2: HistoryChildData,
                             data3: HistoryChildData) {
        when (data1.predict_direction) {
            0 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        when (data2.predict_direction) {
            0 -> view_his2.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his2.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        when (data3.predict_direction) {
            0 -> view_his3.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his3.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        view_his1.setVisible(true)
        view_his2.setVisible(true)
        view_his3.setVisible(true)
    }

    /**
     * A null argument makes `?.` yield null, which matches neither branch, so that slot's color is
     * left as it was. Slot 3 is hidden.
     */
    private fun setAiHisData2(data1: HistoryChildData?,
                             data2: HistoryChildData?) {
        when (data1?.predict_direction) {
            0 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        when (data2?.predict_direction) {
            0 -> view_his2.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his2.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        view_his1.setVisible(true)
        view_his2.setVisible(true)
        view_his3.setVisible(false)
    }

    /**
     * Uses the same color mapping for a single slot and hides slots 2 and 3.
     */
    private fun setAiHisData1(data: HistoryChildData) {
        when (data.predict_direction) {
            0 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            1 -> view_his1.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        view_his1.setVisible(true)
        view_his2.setVisible(false)
        view_his3.setVisible(false)
    }

    /**
     * Called on resume and on RefreshEvent.REFRESH. AIGuessFragmentGetAiGuessLimit handles the
     * reply.
     */
    internal fun getAiGuessLimit(userId: String) {
        val service = SoguApi.getService(App.getInstance())
        execute(service.getAiGuessLimit(userId, obj), AIGuessFragmentGetAiGuessLimit(this))
    }

    /**
     * user_self_predict uses the same 0/1 codes that stockGuess sends, and any other value shows
     * the prompt text. Percent labels and progress follow the same rules as setGuessPercent, but
     * only when user_predict_data is not null.
     */
    internal fun setGuessStatus(data: AIGuessLimit) {
        when (data.user_self_predict) {
            0 -> tv_myguess_result.text = "我预测下跌"
            1 -> tv_myguess_result.text = "我预测上涨"
            else ->{
                tv_myguess_result.text = "你还没有预测！快来预测一下吧"
            }
        }
        data.user_predict_data?.run {
            val per_up = data.user_predict_data.per_up
            val per_down = data.user_predict_data.per_down
            when {
                per_up == 0F -> {
                    tv_die.text = "100%"
                    tv_zhang.text = ""
                }
                per_down == 0F -> {
                    tv_die.text = ""
                    tv_zhang.text = "100%"
                }
                else -> {
                    tv_zhang.text = coverGuess(per_up)
                    tv_die.text = coverGuess(per_down)
                }
            }
            if (per_up != 0F && per_down != 0F) {
                guess_view.setGuessProgress(false, false, per_up, per_down)
            } else {
                if (per_up == 0F) {
                    guess_view.setGuessProgress(false, true, per_up, per_down)
                } else {
                    guess_view.setGuessProgress(true, false, per_up, per_down)
                }
            }
        }
    }

    /**
     * Scales the fraction to a percentage with two decimals, for example 0.4567f becomes "45.67%".
     * Locale.CHINA fixes the decimal separator as ".".
     */
    private fun coverGuess(guess: Float): String {
        return "${String.format(Locale.CHINA, "%.2f", guess * 100)}%"
    }

    /**
     * ai_show 0 shows iv_no_limit, and 1 shows iv_limit and fills the AI result. Any other value
     * changes neither view.
     */
    internal fun setLimitStatus(data: AIGuessLimit) {
        when (data.ai_show) {
            0 -> showLimit(false)
            1 -> {
                showLimit(true)
                showAiGuessData(data)
            }
        }
        // Updated whatever ai_show is.
        isCanOpenUserGuess = data.all_ai_show == 1
    }

    /**
     * A missing ai_data is passed on as -1, which lands in the else branch with mine_guess_normal.
     */
    private fun showAiGuessData(data: AIGuessLimit) {
        if (data.ai_data != null) {
            showAiGuessStatus(data.ai_data.predict_direction)
        } else {
            showAiGuessStatus(-1)
        }
    }

    private fun showAiGuessStatus(direction: Int) {
        when(direction){
            0 -> {
                tv_result.text = "AI下周预测下跌"
                iv_limit.setImageResource(R.drawable.mine_guess_down)
            }
            1 -> {
                tv_result.text = "AI下周预测上涨"
                iv_limit.setImageResource(R.drawable.mine_guess_up)
            }
            else ->  {
                tv_result.text = "AI下周预测结果还未公布"
                iv_limit.setImageResource(R.drawable.mine_guess_normal)
            }
        }
    }

    /**
     * 是否开通AI个股预测
     */
    fun showLimit(enable: Boolean) {
        // The two views are always set opposite to each other, so exactly one of the locked or
        // unlocked icons is shown.
        iv_no_limit?.setInVisible(!enable)
        iv_limit?.setInVisible(enable)
    }

    /**
     * 是否显示AI个股预测
     */
    fun showAiGuess(enable: Boolean) {
        // The container and the iv_guess_stocks button are shown or hidden together.
        cons_ai_guess?.setVisible(enable)
        iv_guess_stocks?.setVisible(enable)
    }

    /**
     * 是否显示AI历史预测
     */
    internal fun enableAiHis(enable: Boolean){
        // The history list and its expand toggle are shown or hidden together.
        ll_week_guees?.setVisible(enable)
        iv_expand?.setVisible(enable)
    }

    /**
     * Returns null rather than throwing when hosted elsewhere; initData relies on this result.
     */
    internal fun getStockActivity(): StockActivity? {
        return if (baseActivity is StockActivity)
            baseActivity as StockActivity
        else
            null
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_ai_guess
    }

    override fun onPause() {
        super.onPause()
        // The reference is cleared even when the dialog is not showing, so a later onPause never
        // touches an old dialog.
        dialog?.run {
            if (this.isShowing) {
                this.dismiss()
            }
            dialog = null
        }
    }

    /**
     * Runs off the main thread. Parsing happens here, and view work is handed to uiThread. Only
     * MESSAGE2 with Err 0 and this fragment's "guess_kline" qid is used. Any parse error is
     * printed and otherwise dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        if (event.state != DzhClient.MESSAGE2) {
            return
        }
        try {
            // Only the DzhResp header is parsed here, to check Err and Qid; parseKLine then reads
            // the same raw text again.
            val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
            if (resp.Err != 0) {
                return
            }
            when (resp.Qid) {
                // Replies for other qids on the shared bus fall through and are ignored.
                qidHelper.getQid("guess_kline") -> {
                    kLineBean.parseKLine(event.data)
                    // kLineBean is mutated on this background thread, and the views are touched
                    // only inside uiThread.
                    uiThread { showGuessKlineData(kLineBean) }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent) {
        // REFRESH reloads the access state and history but not the k-line, which comes only from
        // initData.
        when (event) {
            RefreshEvent.REFRESH -> {
                val userId = if (Store.getStore().checkLogin(baseActivity)) {
                    Store.getStore().getUserInfo(baseActivity)._id
                } else {
                    ""
                }
                getAiGuessLimit(userId)
                getGuessHistory()
            }
            else -> {
            }
        }
    }

    /**
     *  显示行情k线接口数据
     */
    private fun showGuessKlineData(kLine: KLineBean) {
        // Hides ll_kline when kLine is null or its data is null or empty.
        val kline = kLine.kLine
        if (kline != null) {
            val kLineData = kline.data
            if (kLineData != null && kLineData.size > 0) {
                showKline(kLineData)
                showGuessKlineEnable(true)
            } else {
                showGuessKlineEnable(false)
            }
        } else {
            showGuessKlineEnable(false)
        }
    }

    /**
     * 显示折线图
     */
    private fun showKline(kLineData: List<KLine.KLineData>) {
        // Maps the weekly list onto six price points and five date labels. With six or more
        // entries, the labels use the last five and the prices use the last six, with index size-6
        // as the starting point. With fewer, the start is 0f, guessType equals the count, and the
        // last close fills the unused slots while 0L fills the unused dates.
        kLinePrices.clear()
        when {
            kLineData.size >= 6 -> {
                val kLineTime1 = kLineData[kLineData.size - 5].shiJian
                val kLineTime2 = kLineData[kLineData.size - 4].shiJian
                val kLineTime3 = kLineData[kLineData.size - 3].shiJian
                val kLineTime4 = kLineData[kLineData.size - 2].shiJian
                val kLineTime5 = kLineData[kLineData.size - 1].shiJian
                setGuessKlineTime(kLineTime1, kLineTime2, kLineTime3, kLineTime4, kLineTime5)
                // Before the first layout both sizes are 0, so only the labels are set; the
                // CalculateGuessKline listener calls showKline again once the size is known.
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[kLineData.size - 1].shouPanJia
                    val klinePrice4 = kLineData[kLineData.size - 2].shouPanJia
                    val klinePrice3 = kLineData[kLineData.size - 3].shouPanJia
                    val klinePrice2 = kLineData[kLineData.size - 4].shouPanJia
                    val klinePrice1 = kLineData[kLineData.size - 5].shouPanJia
                    val klinePrice0 = kLineData[kLineData.size - 6].shouPanJia
                    showKLineData(klinePrice0, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 5)
                }
            }
            kLineData.size == 5 -> {
                setGuessKlineTime(kLineData[0].shiJian, kLineData[1].shiJian, kLineData[2].shiJian, kLineData[3].shiJian, kLineData[4].shiJian)
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[4].shouPanJia
                    val klinePrice4 = kLineData[3].shouPanJia
                    val klinePrice3 = kLineData[2].shouPanJia
                    val klinePrice2 = kLineData[1].shouPanJia
                    val klinePrice1 = kLineData[0].shouPanJia
                    // The 0f start makes minPrice 0 in showKLineData, so the vertical scale runs
                    // from 0 up to maxPrice * 1.1.
                    showKLineData(0f, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 5)
                }
            }
            kLineData.size == 4 -> {
                setGuessKlineTime(kLineData[0].shiJian, kLineData[1].shiJian, kLineData[2].shiJian, kLineData[3].shiJian, 0L)
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[3].shouPanJia
                    val klinePrice4 = kLineData[3].shouPanJia
                    val klinePrice3 = kLineData[2].shouPanJia
                    val klinePrice2 = kLineData[1].shouPanJia
                    val klinePrice1 = kLineData[0].shouPanJia
                    showKLineData(0f, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 4)
                }
            }
            kLineData.size == 3 -> {
                setGuessKlineTime(kLineData[0].shiJian, kLineData[1].shiJian, kLineData[2].shiJian, 0L, 0L)
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[2].shouPanJia
                    val klinePrice4 = kLineData[2].shouPanJia
                    val klinePrice3 = kLineData[2].shouPanJia
                    val klinePrice2 = kLineData[1].shouPanJia
                    val klinePrice1 = kLineData[0].shouPanJia
                    showKLineData(0f, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 3)
                }
            }
            kLineData.size == 2 -> {
                setGuessKlineTime(kLineData[0].shiJian, kLineData[1].shiJian, 0L, 0L, 0L)
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[1].shouPanJia
                    val klinePrice4 = kLineData[1].shouPanJia
                    val klinePrice3 = kLineData[1].shouPanJia
                    val klinePrice2 = kLineData[1].shouPanJia
                    val klinePrice1 = kLineData[0].shouPanJia
                    showKLineData(0f, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 2)
                }
            }
            kLineData.size == 1 -> {
                setGuessKlineTime(kLineData[0].shiJian, 0L, 0L, 0L, 0L)
                if (guessLineWidth > 0 && guessLineHeight > 0) {
                    val klinePrice = kLineData[0].shouPanJia
                    val klinePrice4 = kLineData[0].shouPanJia
                    val klinePrice3 = kLineData[0].shouPanJia
                    val klinePrice2 = kLineData[0].shouPanJia
                    val klinePrice1 = kLineData[0].shouPanJia
                    showKLineData(0f, klinePrice1, klinePrice2, klinePrice3, klinePrice4, klinePrice, 1)
                }
            }
        }

    }

    /**
     * 按价格区间把收盘价换算为纵坐标后绘制
     */
    private fun showKLineData(klineprice0: Float, klineprice1: Float, klineprice2: Float,
                              klineprice3: Float, klineprice4: Float, klineprice5: Float, guessType: Int) {
        // kLinePrices must be empty on entry, which showKline guarantees, or max and min would
        // include old points.
        kLinePrices.add(klineprice0)
        kLinePrices.add(klineprice1)
        kLinePrices.add(klineprice2)
        kLinePrices.add(klineprice3)
        kLinePrices.add(klineprice4)
        kLinePrices.add(klineprice5)
        // max() and min() are null only for an empty list, and that cannot happen after the six
        // adds above.
        val maxPrice = kLinePrices.max()
        val minPrice = kLinePrices.min()
        if (maxPrice == null || minPrice == null) {
            return
        }
        // top is the span from maxPrice * 1.1 down to minPrice * 0.9. Each y is height * (maxPrice
        // * 1.1 - price) / top, so higher prices sit nearer the top. For max 11, min 9 and height
        // 100, top is 4.0 and a close of 10 maps to 52.5.
        val top = maxPrice * 1.1 - minPrice * 0.9

        // Integer division: a width of 503 gives x positions 0, 100, 200, 300 and 400, and the
        // last point sits at the full 503.
        val guess1 = guessLineWidth / 5
        val guess2 = 2 * (guessLineWidth / 5)
        val guess3 = 3 * (guessLineWidth / 5)
        val guess4 = 4 * (guessLineWidth / 5)

        val startX = 0f
        val startY = (guessLineHeight * ((maxPrice * 1.1 - klineprice0) / top)).toFloat()
        val guess1Y = (guessLineHeight * ((maxPrice * 1.1 - klineprice1) / top)).toFloat()
        val guess2Y = (guessLineHeight * ((maxPrice * 1.1 - klineprice2) / top)).toFloat()
        val guess3Y = (guessLineHeight * ((maxPrice * 1.1 - klineprice3) / top)).toFloat()
        val guess4Y = (guessLineHeight * ((maxPrice * 1.1 - klineprice4) / top)).toFloat()
        val guess5Y = (guessLineHeight * ((maxPrice * 1.1 - klineprice5) / top)).toFloat()

        // Each segment's color value is the sign of its week-over-week change: 10.5 to 10.2 gives
        // -1, no change gives 0 and a rise gives 1.
        val color1 = getColorStatus(klineprice1 - klineprice0)
        val color2 = getColorStatus(klineprice2 - klineprice1)
        val color3 = getColorStatus(klineprice3 - klineprice2)
        val color4 = getColorStatus(klineprice4 - klineprice3)
        val color5 = getColorStatus(klineprice5 - klineprice4)
        stock_week_line.setStockLineData(guessType, startX, guess1.toFloat(), guess2.toFloat(),
                guess3.toFloat(), guess4.toFloat(), guessLineWidth.toFloat(),
                startY, guess1Y,
                guess2Y, guess3Y, guess4Y, guess5Y, color1, color2, color3, color4, color5)
    }

    private fun getColorStatus(value: Float): Int {
        return compareTo(value, 0f)
    }

    fun compareTo(a: Float, b: Float): Int {
        // Compares the exact binary values through BigDecimal and returns -1, 0 or 1.
        // BigDecimal(double) throws NumberFormatException for NaN or infinity.
        return BigDecimal(a.toDouble()).compareTo(BigDecimal(b.toDouble()))
    }

    /**
     *  设置底部日期文字
     */
    private fun setGuessKlineTime(kLineTime1: Long, kLineTime2: Long, kLineTime3: Long, kLineTime4: Long, kLineTime5: Long) {
        // Each value is scaled by 1000 before formatting. The 0L placeholders from short lists are
        // formatted the same way.
        tv1.text = parseTime(kLineTime1 * 1000)
        tv2.text = parseTime(kLineTime2 * 1000)
        tv3.text = parseTime(kLineTime3 * 1000)
        tv4.text = parseTime(kLineTime4 * 1000)
        tv5.text = parseTime(kLineTime5 * 1000)
    }

    /**
     *  转化为日期形式
     */
    private fun parseTime(time: Long): String {
        // Formats with the "MM-dd" pattern, month then day.
        return DateUtil.date2Str(time, "MM-dd")
    }

    /**
     * 是否显示K线走势
     */
    private fun showGuessKlineEnable(show: Boolean) {
        // Uses a safe call, so it does nothing when ll_kline is null.
        ll_kline?.setVisible(show)
    }

    /**
     * 计算控件宽度和高度
     */
    private fun CalculateGuessKline() {
        // The listener removes itself on its first callback, so it runs once per registration;
        // onResume registers a new one each time.
        stock_week_line.viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                stock_week_line.viewTreeObserver.removeOnGlobalLayoutListener(this)
                guessLineWidth = stock_week_line.width
                guessLineHeight = stock_week_line.height
                // Redraws from the k-line data already received, for when the socket reply arrived
                // before layout.
                if (kLineBean.kLine != null && kLineBean.kLine.data != null && kLineBean.kLine.data.size > 0) {
                    showKline(kLineBean.kLine.data)
                }
            }
        })
    }
}
