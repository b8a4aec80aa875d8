/*
 * Shows one stock's minute line chart next to a scatter plot of its member stocks, and lets the
 * user inspect or favourite any dot. The no-argument initData configures both line charts,
 * subscribes the minute stream over the socket and fetches the member list over HTTP. That list
 * starts a 20-second poll of scatter data, which goes through setScatterViewData and
 * setScatterView, and from there to calculationScatterView for each dot. Tapping a dot stores
 * chenfenCode and chenfenName and subscribes its quote and minute streams, whose replies reach
 * onEvent and are matched by Qid. Bus registration in onCreateView pairs with unregistration and
 * cancelData in onDestroyView.
 */
package cn.cyvoza.stockalert.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.AddGroupNotify
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.bean.UserStockData
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.imitatepositions.ScatterBgView
import cn.cyvoza.stockalert.imitatepositions.ScatterView
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ChartUtil
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.webservice.CusApi
import cn.cyvoza.stockalert.webservice.DzhConsts
import cn.cyvoza.stockalert.webservice.DzhResp
import cn.cyvoza.stockalert.webservice.DzhClient
import cn.cyvoza.stockalert.webservice.WsEvent
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.framework.base.BaseFragment
import com.framework.binder.JsonBinder
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.google.gson.JsonSyntaxException

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThemeScatterFragment : BaseFragment() {
    companion object {
        val TAG = ThemeScatterFragment::class.java.simpleName
        /**
         * Both keys are read back in initData, where !! requires them to be present whenever
         * arguments exist.
         */
        fun newInstance(code: String, name: String): ThemeScatterFragment {
            val ft = ThemeScatterFragment()
            val bd = Bundle()
            bd.putString("code", code)
            bd.putString("name", name)
            ft.arguments = bd
            return ft
        }

    }

    /**
     * Both stay empty until initData copies them from the arguments; code builds the minute-stream
     * key and name drives the member-list request.
     */
    private var code = ""
    private var name = ""
    /**
     * Read from the "isDay" preference, defaulting to true; it picks the day or night line
     * drawable and the dot background colours.
     */
    private var isDay = true

    /**
     * The same key strings go to getQid when subscribing, when cancelling and when matching the
     * Qid of an incoming reply in onEvent.
     */
    var qidHelper = QidHelper(TAG)
    /**
     * Each bean is reused and refilled by parseMin on every matching message: minBean for this
     * stock's stream, chenfenMinBean for the tapped member's stream.
     */
    var minBean = MinBean()
    var chenfenMinBean = MinBean()
    /**
     * Set to true by the start callback of an animation set and back to false on its end or
     * cancel.
     */
    private var isAnimationRun = false//散点是否有动画执行
    /**
     * initData fills both with an estimate: screen width less 30dp, and 400dp. getScatterViewSize
     * replaces them with the measured container size only when either one is zero at draw time.
     */
    private var scatterWidth = 0// 装散点图父布局的宽
    private var scatterHeight = 0// 装散点图父布局的高
    /**
     * Holds the set last built by setScatterAnimal so that onDestroy can cancel it.
     */
    var animationSet: AnimatorSet? = null// 属性动画相关

    /**
     * The three lists are rebuilt on each poll from mRepDataStkData in the same order, so index i
     * in each one belongs to the same stock.
     */
    private val liangbiDatas = java.util.ArrayList<Float>()
    private val zhangfuDatas = java.util.ArrayList<Float>()
    private val huanshouDatas = java.util.ArrayList<Float>()
    /**
     * maxX is the largest liangBi times 1.2, and maxY and minY are the padded zhangFu bounds from
     * setVerticalData; calculationScatterView divides by maxX and by maxY - minY.
     */
    private var maxX = 0f
    private var maxY = 0f
    private var minY = 0f
    /**
     * Range used by getRadius; minHuanshou is 0.9 times the smallest value.
     */
    private var maxHuanshou = 0f
    private var minHuanshou = 0f
    /**
     * Filtered copy of the latest poll, kept so the layout listener can draw it once the container
     * has been measured.
     */
    private var mRepDataStkData = mutableListOf<StkDataDetail.Data.RepDataStkData>()

    /**
     * Filled when a dot is tapped; the detail-page taps, the favourite add and delete, and the
     * quote resubscription on CONNECTED2 all use them.
     */
    private var chenfenCode = ""
    private var chenfenName = ""
    /**
     * Chooses the favourite action: true deletes, false opens the group picker. The icon mapping
     * is kept in step: true shows ic_scatter_add, false shows ic_scatter_delete.
     */
    private var isMyStock = false
    /**
     * Every error path calls it with ?., so errors go nowhere while it is null.
     */
    private var exceptionHandler: ExceptionHandler? = null
    /**
     * Only the dialog shown most recently is kept, so dismissDialog can close that one and no
     * other.
     */
    private var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so onEvent receives events only while the
        // fragment has a view.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getContainerViewId(): Int {
        return R.layout.layout_fragment_scatter
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            // newInstance always stores both keys; a bundle missing either one makes !! throw.
            code = bundle.getString("code")!!
            name = bundle.getString("name")!!
        }
        isDay = XmlDb.open(activity).get("isDay", true)
        // Only a first guess; calculationScatterView uses these values to turn data into pixel
        // positions.
        scatterWidth = DisplayUtils.getScreenWidth(baseActivity) - DisplayUtils.dip2px(30f)
        scatterHeight = DisplayUtils.dip2px(400f)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<View>(R.id.scatter_line).setBackgroundResource(if (isDay) R.drawable.bg_scatter_line else R.drawable.bg_scatter_line_night)
        // Calls the no-argument initData overload, which starts the charts and requests and is
        // separate from initData(Bundle) above.
        initData()
        bindListener()
    }

    private fun bindListener() {
        // The icon and the label both run the same favourite toggle.
        view!!.findViewById<ImageView>(R.id.iv_quote).clickWithTrigger {
            actionStock()
        }
        view!!.findViewById<TextView>(R.id.tv_quote).clickWithTrigger {
            actionStock()
        }
        // Opens the detail page for whichever member was tapped last; until then chenfenCode and
        // chenfenName are empty.
        view!!.findViewById<View>(R.id.chenfen_stock).clickWithTrigger {
            StockActivity.start(activity, chenfenName, chenfenCode)
        }
        view!!.findViewById<LineChart>(R.id.line_chart_chenfen).clickWithTrigger {
            StockActivity.start(activity, chenfenName, chenfenCode)
        }
    }

    private fun actionStock() {
        if (isMyStock) {
            deleteUserStock()
        } else {
            getStockGroup()
        }
    }

    /**
     * Without a login it opens the login screen and stops. Otherwise it rebuilds realGroups from
     * the server's groups and opens the picker. Clearing the list first keeps a second call, for
     * example after a new group is created, from duplicating entries.
     */
    internal fun getStockGroup() {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        val apiService = SoguApi.getApiService()
        val observable = apiService.stockGroups
        execute(observable, {
            onNext { responseData ->
                if (responseData != null && responseData.isOk && responseData.payload != null) {
                    realGroups.clear()
                    val list = responseData.payload.groupData
                    if (list != null) {
                        for (item in list) {
                            // The group whose _id is "0" is marked noSelect before it goes to the
                            // picker.
                            if (item._id == "0") {
                                item.noSelect = true
                            }
                            realGroups.add(item)
                        }
                    }
                    // Appended after the server groups on every successful response, even one with
                    // no groups, so the picker always receives it as its last entry.
                    realGroups.add(StockGroupItem("", -1, 2, 1, false, false, false, "", false))
                    showAddGroupDialog()
                }
            }
            onError {
                exceptionHandler?.handlerException(it)
            }
        })
    }

    /**
     * The first callback receives the chosen group ids and adds the member to them; the second
     * switches to the new-group dialog.
     */
    internal fun showAddGroupDialog() {
        dialog = CommDialog.getInstance().selectStockGroup(baseActivity, realGroups, {
            selectChangeGroup(it)
        }, {
            addGroupDialog()
        })
    }

    private fun selectChangeGroup(groupIds: String) {
        addUserStock(groupIds)
    }

    private fun addGroupDialog() {
        // The picker is closed first so that only one dialog is showing at a time; cancelling the
        // new-group dialog goes back to the picker.
        dismissDialog()
        dialog = CommDialog.getInstance().newStockGroup(baseActivity, "新建分组", "", {
            newStockGroup(it)
        }, {
            dismissDialog()
            showAddGroupDialog()
        })
    }

    internal fun dismissDialog() {
        // Copying the var into a local lets the null check and the dismiss act on the same
        // reference.
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }

    /**
     * On success it shows a toast and reloads the groups, which reopens the picker with the new
     * entry, and it posts AddGroupNotify(true) on the bus. A failed reply or an error returns to
     * the picker.
     */
    private fun newStockGroup(groupName: String) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        val observable = SoguApi.getApiService().addStockGroup(groupName)
        execute(observable, {
            onNext { data ->
                dismissDialog()
                if (data != null && data.isOk) {
                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show()
                    getStockGroup()
                    BusProvider.getInstance().post(AddGroupNotify(true))
                } else showAddGroupDialog()
            }
            onError {
                exceptionHandler?.handlerException(it)
                dismissDialog()
                showAddGroupDialog()
            }
        })
    }

    /**
     * Removes chenfenCode from the favourites. On success the icon switches to ic_scatter_delete
     * and isMyStock flips from true to false, keeping the icon mapping used by setUserStockStatus.
     */
    private fun deleteUserStock() {
        SoguApi.getInstance().userStockDelNoId(baseActivity as RxAppCompatActivity, this,
                NewLoginActivity::class.java, chenfenCode).subscribe({ result ->
            if (result.isOk) {
                Toast.makeText(activity, "删除成功!", Toast.LENGTH_SHORT).show()
                view!!.findViewById<ImageView>(R.id.iv_quote).setImageResource(R.drawable.ic_scatter_delete)
                isMyStock = !isMyStock
            } else {
                val msg = result.message
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        }, { e ->
            exceptionHandler?.handlerException(e)
        })
    }

    /**
     * Adds the tapped member to the group ids chosen in the picker. On success the icon switches
     * to ic_scatter_add and isMyStock becomes true. A failure message is shown only when the user
     * is logged in.
     */
    private fun addUserStock(groupIds: String) {
        SoguApi.getInstance().userStockAdd(baseActivity as RxAppCompatActivity, this,
                NewLoginActivity::class.java, Stock(chenfenCode, chenfenName), groupIds).subscribe({ result ->
            if (result.isOk) {
                Toast.makeText(activity, "添加成功!", Toast.LENGTH_SHORT).show()
                view!!.findViewById<ImageView>(R.id.iv_quote).setImageResource(R.drawable.ic_scatter_add)
                isMyStock = !isMyStock
            } else if (Store.getStore().checkLogin(baseActivity)) {
                //检查有没有登录，登录之后还需要对收藏的股票失败信息提示
                val msg = result.message
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
            // Runs after both result branches, but not on error, where the picker stays open.
            dismissDialog()
        }, { e ->
            exceptionHandler?.handlerException(e)
        })
    }

    /**
     * Needs the view to exist; it is called from initView. The minute stream and the member list
     * run independently of each other.
     */
    fun initData() {
        initScatterLineChart(view!!.findViewById(R.id.line_chart_theme))
        initScatterLineChart(view!!.findViewById(R.id.line_chart_chenfen))
        requestScatterChartMin()
        requestChenfenStock()
    }

    /**
     * Registers a one-shot layout listener on fl_scatter. On the next global layout it removes
     * itself, so later layouts do not fire it again. It then stores the measured size and draws
     * the filtered data if there is any.
     */
    private fun getScatterViewSize() {
        val viewTreeObserver = view!!.findViewById<FrameLayout>(R.id.fl_scatter).viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // API 16 and above use removeOnGlobalLayoutListener; older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view!!.findViewById<FrameLayout>(R.id.fl_scatter).viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    view!!.findViewById<FrameLayout>(R.id.fl_scatter).viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                scatterWidth = view!!.findViewById<FrameLayout>(R.id.fl_scatter).width
                scatterHeight = view!!.findViewById<FrameLayout>(R.id.fl_scatter).height
                if (mRepDataStkData.size > 0) {
                    setScatterView(mRepDataStkData)
                }
            }
        })
    }

    /**
     * Subscribes the minute data of code with count 1 under the key "scatter_chart_min" + code;
     * replies arrive as MESSAGE2 events in onEvent.
     */
    private fun requestScatterChartMin() {
        // The old subscription on the same qid is cancelled first, so calling this again, for
        // example on event CONNECTED2, does not leave two streams feeding the same chart.
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chart_min$code"))
        DzhConsts.dzh_min(code, 1, qidHelper.getQid("scatter_chart_min$code"))
    }

    /**
     * Only the member list is fetched again, which in turn starts requestScatterData with the new
     * codes.
     */
    fun refreshData() {
        requestChenfenStock()
    }

    /**
     * Fills the quote header of the tapped member from a detail reply: price, arrow, change and
     * percentage, all coloured by zhangDie or zhangFu and shiFouTingPai, plus its short name and
     * formatted code.
     */
    private fun setQuoteData(repDataStkData: StkDataDetail.Data.RepDataStkData) {
        StockUtil.setZuiXinJiaText1(view!!.findViewById(R.id.tv_price),
                repDataStkData.zuiXinJia, repDataStkData.zhangDie, repDataStkData.shiFouTingPai, "停牌")
        StockUtil.setZhangdieImg2(view!!.findViewById(R.id.iv_zhangfu), repDataStkData.zhangDie)
        StockUtil.setColorText(view!!.findViewById(R.id.tv_zhangdie), repDataStkData.zhangDie,
                repDataStkData.shiFouTingPai, "")
        StockUtil.setColorText(view!!.findViewById(R.id.tv_zhangfu), repDataStkData.zhangFu,
                repDataStkData.shiFouTingPai, "%")
        view!!.findViewById<TextView>(R.id.tv_name).text = repDataStkData.zhongWenJianCheng
        view!!.findViewById<TextView>(R.id.tv_code).text = StockUtil.formatCode(repDataStkData.obj)
    }

    private fun requestChenfenStock() {
        // Requests up to 20 members by name. A non-empty list shows cons_scatter and moves on to
        // the codes, and an empty list hides it. Null data leaves the visibility as it was.
        val observable = CusApi.getInstance(App.getInstance()).stkdataChenfen(name, 20)
        execute(observable, {
            onNext { stkDataDetail ->
                if (stkDataDetail.data != null) {
                    if (stkDataDetail.data.repDataStkData != null
                            && stkDataDetail.data.repDataStkData.size > 0) {
                        view!!.findViewById<View>(R.id.cons_scatter).setVisible(true)
                        getChenfenCode(stkDataDetail.data.repDataStkData)
                    } else {
                        view!!.findViewById<View>(R.id.cons_scatter).setVisible(false)
                    }
                }
            }
            onError {
                exceptionHandler?.handlerException(it)
            }
        })
    }

    internal fun getChenfenCode(repDataStkData: List<StkDataDetail.Data.RepDataStkData>) {
        var obj = ""
        for (repDataStkDatum in repDataStkData) {
            // Every obj is followed by a comma, so the codes "A" and "B" give "A,B,", with a
            // trailing comma.
            obj = obj + repDataStkDatum.obj + ","
        }
        Log.e("TAG", "   getChenfenCode -- obj ==" + obj)
        requestScatterData(obj)
    }

    /**
     * interval(0, 20, SECONDS) fires at once and then every 20 seconds, and flatMap sends a new
     * request on each tick without cancelling one still in flight. A reply whose Err is not 0, or
     * that has no rows, is skipped, so the last drawn scatter stays on screen.
     */
    fun requestScatterData(obj: String) {
        val observable = Observable.interval(0, 20, TimeUnit.SECONDS).flatMap {
            CusApi.getInstance(App.getInstance()).getScatterData(obj)
        }
        execute(observable, {
            onNext { stkDataDetail ->
                try {
                    if (0 == stkDataDetail.Err) {
                        if (stkDataDetail.data != null && stkDataDetail.data.repDataStkData != null && stkDataDetail.data.repDataStkData.size > 0) {
                            Log.e("TAG", "   requestScatterData -- size ==" + stkDataDetail.data.repDataStkData.size)
                            setScatterViewData(stkDataDetail.data.repDataStkData)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    // A JsonSyntaxException thrown while handling one reply is printed here, and
                    // the polling goes on.
                    e.printStackTrace()
                }
            }
            onError {
                exceptionHandler?.handlerException(it)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling also runs the listener's cancel callback, which resets isAnimationRun.
        if (animationSet != null) {
            animationSet!!.cancel()
            animationSet = null
        }
    }

    /**
     * Reduces the chart to a bare line: touch, drag, zoom, tap highlights, the grid, the axis
     * lines, the X labels and the legend are all turned off.
     */
    private fun initScatterLineChart(line_chart: LineChart) {
        line_chart.setNoDataTextDescription("")
        line_chart.setDescription(null)
        line_chart.setDoubleTapToZoomEnabled(false)
        line_chart.isDragEnabled = false//是否可以拖拽
        line_chart.setScaleEnabled(false)// 是否可以缩放
        line_chart.isHighlightPerTapEnabled = false
        // Zero offsets on every side let the plotted line fill the whole chart view.
        line_chart.setViewPortOffsets(0f, 0f, 0f, 0f)
        line_chart.minOffset = 0f
        line_chart.setDrawGridBackground(false)

        val xAxis = line_chart.xAxis
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawZeroLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED

        val leftAxis = line_chart.axisLeft
        leftAxis.xOffset = 0f
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        // This formatter, and the one on the right axis, returns "" for every value, so the Y axes
        // show no label text.
        leftAxis.valueFormatter = YAxisValueFormatter { value, yAxis ->
            val size = (line_chart.data as LineData).yValCount
            ""

        }

        val rightAxis = line_chart.axisRight
        rightAxis.xOffset = 0f
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        rightAxis.valueFormatter = YAxisValueFormatter { value, yAxis ->
            val size = (line_chart.data as LineData).yValCount
            ""
        }

        val legend = line_chart.legend
        legend.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops all three socket subscriptions before unregistering, so no reply tries to update a
        // view that is gone.
        cancelData()
        BusProvider.getInstance().unregister(this)

    }

    fun cancelData() {
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chart_min$code"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chenfen_quote"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chenfen_min"))
    }

    /**
     * BACKGROUND mode runs this handler off the main thread, so JSON parsing happens here and
     * every view change goes through uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: WsEvent) {
        when (event.state) {
            // After a reconnect it subscribes the minute stream again. The tapped member's quote
            // is resubscribed only when a dot has been tapped, and its minute stream is not.
            DzhClient.CONNECTED2 -> {//需要在登陆成功后才类
                requestScatterChartMin()
                if ("" != chenfenCode) {
                    DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chenfen_quote"))
                    DzhConsts.dzh_stkdata_detail2(chenfenCode, 1, qidHelper.getQid("scatter_chenfen_quote"))//分析页面股票行情
                }
            }
            DzhClient.MESSAGE2 -> {
                try {
                    // Parsing the envelope first gives Err and Qid; the full payload is parsed
                    // only for the type the Qid selects. A Qid that matches none of the three keys
                    // is ignored.
                    val resp = JsonBinder.fromJson(event.data, DzhResp::class.java)
                    if (resp.Err == 0) {
                        if (resp.Qid == qidHelper.getQid("scatter_chart_min$code")) {
                            // parseMin fills the shared bean on this background thread, and the
                            // chart rebuild reads it later on the UI thread.
                            minBean.parseMin(event.data)
                            uiThread {
                                updateScatterLineData(minBean)
                            }

                        } else if (resp.Qid == qidHelper.getQid("scatter_chenfen_quote")) {//散点图行情
                            val stkDataDetail = JsonBinder.fromJson(event.data, StkDataDetail::class.java)
                            // Only the first row is used, and a null first row ends handling. An
                            // empty list throws, and the catch below prints the exception and
                            // drops the message.
                            val repDataStkData = stkDataDetail.data.repDataStkData[0] ?: return
                            uiThread {
                                setQuoteData(repDataStkData)
                            }

                        } else if (resp.Qid == qidHelper.getQid("scatter_chenfen_min")) {
                            chenfenMinBean.parseMin(event.data)
                            uiThread {
                                updateScatterChenfenLineData(chenfenMinBean)
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun updateScatterLineData(bean: MinBean) {
        // ChartUtil receives 241 and -2 along with the bean. The chart's LineData is replaced on
        // each message and then invalidated so that it redraws.
        view!!.findViewById<LineChart>(R.id.line_chart_theme).data = ChartUtil.createScatterLineData(activity!!, 241, bean, -2)
        view!!.findViewById<LineChart>(R.id.line_chart_theme).invalidate()
    }

    private fun updateScatterChenfenLineData(minBean: MinBean) {
        view!!.findViewById<LineChart>(R.id.line_chart_chenfen).data = ChartUtil.createScatterLineData(activity!!, 241, minBean, -2)
        view!!.findViewById<LineChart>(R.id.line_chart_chenfen).invalidate()
    }

    /**
     * The steps run in a set order. Filtering comes first, then the three lists, then maxX, then
     * maxY and minY, then the huanShou range. calculationScatterView reads all of these fields, so
     * drawing must come last. Example: a largest liangBi of 2.5 gives maxX 3.0.
     */
    internal fun setScatterViewData(repDataStkDatas: List<StkDataDetail.Data.RepDataStkData>) {
        getRealScatterData(repDataStkDatas)
        liangbiDatas.clear()
        zhangfuDatas.clear()
        huanshouDatas.clear()
        for (repDataStkData in mRepDataStkData) {
            liangbiDatas.add(repDataStkData.liangBi)
            zhangfuDatas.add(repDataStkData.zhangFu)
            val huanShou = repDataStkData.huanShou
            huanshouDatas.add(huanShou.toFloat())
        }

        // With an empty list max() returns null, and maxX and the X labels keep their earlier
        // values.
        val liangbiMax = liangbiDatas.max()
        if (null != liangbiMax) {
            val max = liangbiMax * 1.2f
            setHorizantalData(max)
            maxX = max
        }
        // Example: zhangFu values from -3 to 5 give maxY 6 and minY -3.6.
        setVerticalData(zhangfuDatas)
        val huanMax = huanshouDatas.max()
        val huanMin = huanshouDatas.min()
        if (null != huanMax) {
            maxHuanshou = huanMax
        }
        if (null != huanMin) {
            // Scaling the minimum by 0.9 keeps the smallest dot just above radius 50. Example:
            // huanShou values from 1 to 5 give a range of 0.9 to 5, so a value of 1 gets (0.1 /
            // 4.1) * 70 + 50 ≈ 51.7 and a value of 5 gets 120.
            minHuanshou = huanMin * 0.9f
        }
        // A zero size would put every dot at the origin, so drawing waits for the layout pass
        // instead.
        if (0 == scatterHeight || 0 == scatterWidth) {
            getScatterViewSize()
        } else {
            setScatterView(mRepDataStkData)
        }

    }

    /**
     * 记录真正的散点图数据，过滤掉不需要展示的数据
     */
    private fun getRealScatterData(repDataStkDatas: List<StkDataDetail.Data.RepDataStkData>) {
        mRepDataStkData.clear()
        // Keeps only rows whose huanShou is non-null and non-empty, in their original order, so
        // list indexes later match child indexes in fl_scatter.
        for (repDataStkData in repDataStkDatas) {
            val zuiXinJia = repDataStkData.zuiXinJia
            val zhangFu = repDataStkData.zhangFu
            if (repDataStkData.huanShou != null) {
                val fenZhongZhangFu5 = repDataStkData.fenZhongZhangFu5
                if ("" != repDataStkData.huanShou) {
                    mRepDataStkData.add(repDataStkData)
                }
            }
        }
    }

    /**
     * Survives each 20-second redraw, so the highlight goes back onto the same index, whichever
     * stock now sits there; -1 means nothing is selected.
     */
    private var lastIndex = -1// 用来记录被点击的元素index
    /**
     * setScatterAnimal skips an index that already has an entry; the end callback sets the entry
     * back to null.
     */
    private val animations = SparseArray<AnimatorSet>()

    // 设置散点
    private fun setScatterView(repDataStkDatas: List<StkDataDetail.Data.RepDataStkData>) {
        Log.e("TAG", "   setScatterView --  size ==" + repDataStkDatas.size)
        // Clearing and re-adding in list order keeps each child index equal to its data index,
        // which setScatterData depends on. The guard in calculationScatterView does not depend on
        // the item, so either every dot is added or none is.
        view!!.findViewById<FrameLayout>(R.id.fl_scatter)?.removeAllViews()
        for ((index, data) in repDataStkDatas.withIndex()) {
            calculationScatterView(index, data)
        }
    }

    /**
     * Filled by getStockGroup and handed to the picker dialog.
     */
    private val realGroups = mutableListOf<StockGroupItem>()

    // 计算下每条散点数据应该渲染的位置
    private fun calculationScatterView(index: Int, scatterData: StkDataDetail.Data.RepDataStkData) {
        // Each dot is a freshly inflated item made of a circle, a background ring and a name,
        // placed by margins inside fl_scatter.
        val scatterItem = View.inflate(activity!!, R.layout.scatter_item, null)
        val scatterView = scatterItem.findViewById<ScatterView>(R.id.scatter_view)
        val scatterBg = scatterItem.findViewById<ScatterBgView>(R.id.scatter_bg)
        val tvScatterName = scatterItem.findViewById<TextView>(R.id.tv_scatter_name)

        val liangBi = scatterData.liangBi// 相对量比
        val zhangFu = scatterData.zhangFu// 归算涨幅
        val zhongWenJianCheng = scatterData.zhongWenJianCheng
        val fenZhongZhangFu5 = scatterData.fenZhongZhangFu5// 5分钟涨幅
        val huanShou = scatterData.huanShou// 相对换手率
        // The filter has already dropped null huanShou rows, so the 0f fallback applies only to
        // unfiltered input.
        val huanShouF = if (null == huanShou) 0f else huanShou.toFloat()

        // Prevents division by zero below, and also skips adding the view.
        if (maxX <= 0 || maxY == minY) {
            return
        }

        // Larger zhangFu gives a smaller y, which is higher on screen. Example: liangBi 1.5, maxX
        // 3 and width 990 give x 495; zhangFu 0, maxY 6, minY -3 and height 1200 give y = 6 / 9 *
        // 1200 = 800.
        val x = liangBi / maxX * scatterWidth// 横坐标 =当前真实值 / 最大值 *最大范围
        val y = (maxY - zhangFu) / (maxY - minY) * scatterHeight// 纵坐标 = (最大值 - 当前真实值) / (最大值 - 最小值) *最大范围

        val color = getColorString(fenZhongZhangFu5)
        val bgColor = getBgColorString(fenZhongZhangFu5)
        val roundR = getRadius(huanShouF)
        // Sized to hold the background ring of radius roundR * 1.2 plus 1px on each side. Example:
        // roundR 50 gives 100 * 1.2 + 2 = 122.
        val diameter = ((roundR * 2).toDouble() * 1.2 + 2).toInt()
        val params = FrameLayout.LayoutParams(diameter, diameter)
        // 因为圆心是在绘制的是中心，这里需预留出圆半径的距离
        params.leftMargin = (x - (diameter / 2)).toInt()
        // Integer halving centres the item on (x, y). Example: x 495 and diameter 122 give a left
        // margin of 495 - 61 = 434.
        params.topMargin = (y - (diameter / 2)).toInt()
        scatterItem.layoutParams = params

        // Both circles are centred in the item, and the ring is 1.2 times the radius of the
        // circle.
        scatterView.setCircleData(diameter / 2f, diameter / 2f, roundR, color)
        scatterBg.setBgCircleData(diameter / 2f, diameter / 2f, roundR * 1.2f, bgColor)
        tvScatterName.text = zhongWenJianCheng
        // Radii from getRadius fall between 50 and 120, so only dots with a radius above 100 get
        // the 15 text size.
        tvScatterName.textSize = getScatterTextSize(roundR)
        // Brings back the selection ring after a redraw.
        if (lastIndex == index) {
            scatterBg.setInVisible(true)
        } else {
            scatterBg.setInVisible(false)
        }
        Log.e("TAG", "   calculationScatterView ---  diameter ==" + diameter + "   params.leftMargin ==" + params.leftMargin+"     params.topMargin ==" + params.topMargin)
        view!!.findViewById<FrameLayout>(R.id.fl_scatter).addView(scatterItem)
        // Each listener captures its own index, radius and row, so a tap highlights that dot and
        // then subscribes that stock.
        scatterItem.setOnClickListener {
            setScatterData(index, roundR)
            requestChenFenQuote(scatterData.obj, zhongWenJianCheng)
        }
    }

    private fun setScatterData(index: Int, roundR: Float) {
        // Hides the ring of the previously selected child. Tapping the same dot again skips this
        // step, so its ring stays visible.
        if (view!!.findViewById<FrameLayout>(R.id.fl_scatter).childCount > 0 && lastIndex != -1 && lastIndex != index) {
            val lastIndexItem = view!!.findViewById<FrameLayout>(R.id.fl_scatter).getChildAt(lastIndex)
            val lastScatterBg = lastIndexItem?.findViewById<ScatterBgView>(R.id.scatter_bg)
            lastScatterBg?.setInVisible(false)
        }
        lastIndex = index
        // getChildAt(index) relies on child order matching data order; see setScatterView.
        if (view!!.findViewById<FrameLayout>(R.id.fl_scatter).childCount > 0) {
            val indexItem = view!!.findViewById<FrameLayout>(R.id.fl_scatter).getChildAt(index)
            val scatterBg = indexItem.findViewById<ScatterBgView>(R.id.scatter_bg)
            scatterBg.setInVisible(true)
        }
    }

    // 散点图放大闪烁缩小动画
    private fun setScatterAnimal(customView: View, index: Int) {
        // The keyframes take alpha from 1 down to 0.2 and back, and scale from 1 up to 2 and back,
        // all together over 1000 ms with linear timing.
        if (animations.get(index) != null) {
            return
        }
        // 1。因为是隐藏与出现同时执行，那么相对于放大缩小的属性来说就是透明度的渐变，而且是需要加插值对象的
        val alphaAnimal = ObjectAnimator.ofFloat(customView, View.ALPHA, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0.4f, 0.6f, 0.8f, 1f)
        // 2。相对外层的放大缩小动画，则是除了有alpha动画的属性，还有放大缩小的属性
        // 同时放大一倍
        val scaleXAnimal = ObjectAnimator.ofFloat(customView, View.SCALE_X, 1f, 1.5f, 2f, 1.5f, 1f)
        val scaleYAnimal = ObjectAnimator.ofFloat(customView, View.SCALE_Y, 1f, 1.5f, 2f, 1.5f, 1f)

        animationSet = AnimatorSet()
        animationSet!!.playTogether(alphaAnimal, scaleXAnimal, scaleYAnimal)
        animationSet!!.interpolator = LinearInterpolator()
        animationSet!!.duration = 1000
        animationSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animations.put(index, animationSet)
                isAnimationRun = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // The end callback clears the entry for this index so that it can be animated
                // again; the cancel callback only resets the flag.
                animations.put(index, null)
                isAnimationRun = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimationRun = false
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        if (isAnimationRun) animationSet!!.cancel()
        animationSet!!.start()

    }

    // 请求成分股的行情与分时数据
    private fun requestChenFenQuote(obj: String, zhongWenJianCheng: String) {
        // These are kept for the detail-page taps, the favourite toggle and re-subscription on
        // event CONNECTED2.
        chenfenCode = obj
        // Both old subscriptions are cancelled first, so only the stock tapped last keeps
        // streaming its quote and minute data.
        chenfenName = zhongWenJianCheng
        val count = 1
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chenfen_quote"))
        DzhConsts.dzh_cancel2(qidHelper.getQid("scatter_chenfen_min"))
        DzhConsts.dzh_stkdata_detail2(chenfenCode, count, qidHelper.getQid("scatter_chenfen_quote"))//分析页面股票行情
        DzhConsts.dzh_min(chenfenCode, count, qidHelper.getQid("scatter_chenfen_min"))
        // Reveals the member panel and then fetches the favourite state for the new chenfenCode.
        view!!.findViewById<View>(R.id.chenfen_stock).setVisible(true)
        setUserStockStatus()

    }

    private fun setUserStockStatus() {
        SoguApi.getInstance().userStock(baseActivity!!, this,
                NewLoginActivity::class.java)
                .subscribe({ user: Payload<UserStockData> ->
                    if (user.isOk && user.payload != null) {
                        // Null favourites leave isMyStock and the icon as they were.
                        val stockDatas = user.payload!!.favorStock ?: return@subscribe
                        isMyStock = StockUtil.isMyStock(chenfenCode, stockDatas)
                        // true shows ic_scatter_add and false shows ic_scatter_delete; the add and
                        // delete handlers keep this same mapping.
                        view!!.findViewById<ImageView>(R.id.iv_quote).setImageResource(if (isMyStock) R.drawable.ic_scatter_add else R.drawable.ic_scatter_delete)
                    }
                }) { throwable: Throwable? ->
                    throwable!!.printStackTrace()
                }
    }

    /**
     * Maps huanShou linearly onto radii from 50 to 120 across the range set in setScatterViewData.
     */
    private fun getRadius(huanShouF: Float): Float {
        return (huanShouF - minHuanshou) / (maxHuanshou - minHuanshou) * 70 + 50
    }

    /**
     * The background colour depends on the theme and on the sign of the 5-minute change alone.
     */
    private fun getBgColorString(fenZhongZhangFu5: Float): String {
        return if (isDay) getDayBgColorString(fenZhongZhangFu5) else getNightBgColorString(fenZhongZhangFu5)
    }

    /**
     * Pads both ends by 20% of their magnitude and splits the range into six steps for seven
     * labels.
     */
    private fun setVerticalData(zhangfuDatas: java.util.ArrayList<Float>) {
        Log.e("TAG", "    setVerticalData -- ")
        val zhangfuMax = zhangfuDatas.max()
        val zhangfuMin = zhangfuDatas.min()
        if (null == zhangfuMax || null == zhangfuMin) {
            return
        }
        // A negative maximum still moves upward: -1 becomes -0.8.
        val max = zhangfuMax + Math.abs(zhangfuMax) * 0.2f
        val min = zhangfuMin - Math.abs(zhangfuMin) * 0.2f
        // Worked example: max 6 and min -3.6 give a part of 1.6, and labels from the top of 6.00%,
        // 4.40%, 2.80%, 1.20%, -0.40%, -2.00% and -3.60%.
        val part = (max - min) / 6
        view!!.findViewById<TextView>(R.id.tv_ytop)?.text = converZhangfu(max)//最大值
        view!!.findViewById<TextView>(R.id.tv_y1)?.text = converZhangfu(max - part * 1)
        view!!.findViewById<TextView>(R.id.tv_y2)?.text = converZhangfu(max - part * 2)
        view!!.findViewById<TextView>(R.id.tv_y3)?.text = converZhangfu(max - part * 3)
        view!!.findViewById<TextView>(R.id.tv_y4)?.text = converZhangfu(min + part * 2)
        view!!.findViewById<TextView>(R.id.tv_y5)?.text = converZhangfu(min + part * 1)
        view!!.findViewById<TextView>(R.id.tv_ybottom)?.text = converZhangfu(min + part * 0)

        // When every zhangFu is 0 these are equal, and calculationScatterView draws nothing.
        maxY = max
        minY = min
        Log.e("TAG", "    setVerticalData --  maxY ==" + maxY + "   minY ==" + minY + "   tv_ytop ==" + view!!.findViewById<TextView>(R.id.tv_ytop)?.getTextStr() + "   tv_y1 ==" + view!!.findViewById<TextView>(R.id.tv_y1)?.getTextStr())
    }

    /**
     * Labels tv_x2 to tv_x7 at one sixth to six sixths of max; tv_x1 is never set here. Example:
     * max 3 gives 0.50, 1.00 and so on up to 3.00.
     */
    private fun setHorizantalData(max: Float) {
        Log.e("TAG", "    setHorizantalData --  max ==" + max)

        // A max of 0 or below leaves the earlier labels in place.
        if (max > 0) {
            val part = max / 6
            view!!.findViewById<TextView>(R.id.tv_x2)?.text = coverValue(part * 1)
            view!!.findViewById<TextView>(R.id.tv_x3)?.text = coverValue(part * 2)
            view!!.findViewById<TextView>(R.id.tv_x4)?.text = coverValue(part * 3)
            view!!.findViewById<TextView>(R.id.tv_x5)?.text = coverValue(part * 4)
            view!!.findViewById<TextView>(R.id.tv_x6)?.text = coverValue(part * 5)
            view!!.findViewById<TextView>(R.id.tv_x7)?.text = coverValue(max)
            Log.e("TAG", "   setHorizantalData -- part ==" + part + "   tv_x2 ==" + view!!.findViewById<TextView>(R.id.tv_x2)?.getTextStr() + "   tv_x3 ==" + view!!.findViewById<TextView>(R.id.tv_x3)?.getTextStr())
        }
    }

    /**
     * Formats with the default locale to two decimals; converZhangfu does the same and adds a
     * percent sign.
     */
    private fun coverValue(i: Float): String {
        return String.format("%.2f", i)
    }

    private fun converZhangfu(i: Float): String {
        return String.format("%.2f%%", i)
    }

    /**
     * Chooses the dot colour from fixed bands of fenZhongZhangFu5. Example: 1.5 is below 2 but at
     * least 1, so it gets "#4DCD3565", the third band on the positive side.
     */
    private fun getColorString(fenZhongZhangFu5: Float): String {
        when {
            // The negative bands mirror the positive ones: -4, -2, -1 and -0.5.
            fenZhongZhangFu5 > 0 -> when {
                fenZhongZhangFu5 >= 4 -> return "#4DBC022D"
                fenZhongZhangFu5 >= 2 -> return "#4DCD1A44"
                fenZhongZhangFu5 >= 1 -> return "#4DCD3565"
                fenZhongZhangFu5 >= 0.5 -> return "#4DE16B8C"
                else -> return "#4DF596AA"
            }

            fenZhongZhangFu5 < 0 -> when {
                fenZhongZhangFu5 <= -4 -> return "#4D0F4C3A"
                fenZhongZhangFu5 <= -2 -> return "#4D096148"
                fenZhongZhangFu5 <= -1 -> return "#4D00896C"
                fenZhongZhangFu5 <= -0.5 -> return "#4D24936E"
                else -> return "#4D66BAB7"
            }
        }
        // Reached only when the value is neither above nor below 0, that is exactly 0 or NaN.
        return "#4D4B5266"
    }

    /**
     * Day and night each have three cases: above, below or equal to zero.
     */
    private fun getDayBgColorString(fenZhongZhangFu5: Float): String {
        when {
            fenZhongZhangFu5 > 0 -> return "#1AF45D50"
            fenZhongZhangFu5 < 0 -> return "#1A21BB7D"
            else -> return "#1Aa0a0a0"
        }
    }

    private fun getNightBgColorString(fenZhongZhangFu5: Float): String {
        when {
            fenZhongZhangFu5 > 0 -> return "#1AFF4A68"
            fenZhongZhangFu5 < 0 -> return "#1A38A989"
            else -> return "#1A899298"
        }
    }

    /**
     * A radius of 100 or less gives 9; anything larger gives 15.
     */
    private fun getScatterTextSize(roundR: Float): Float {
        if (roundR <= 100) {
            return 9f
        }
        return 15f
    }

}
