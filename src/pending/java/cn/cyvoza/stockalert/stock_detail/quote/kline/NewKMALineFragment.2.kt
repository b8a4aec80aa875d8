package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.BaseBuySellInfo
import cn.cyvoza.stockalert.bean.BuyInfo
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.SellInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.StockUtil
import cn.cyvoza.stockalert.view.LineView
import cn.cyvoza.stockalert.view.MyRadioGroup
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper
import com.framework.base.BaseFragment
import com.github.mikephil.charting.listener.OnChartGestureListener

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener{

    companion object {
        private val TAG = NewKMALineFragment::class.java.simpleName
    }

    private var index: Int = 0
    private var type: Int = 0
    private var flag: Int = 0

    private var isStock:Boolean = false

    private var maArray:Array<MAConfig> = emptyArray()
    private var qidHelper = QidHelper(TAG)

    private var indicators:Array<TextView> = emptyArray()

    private val buySellInfos = ArrayList<BaseBuySellInfo>()
    private val realShuju = ArrayList<Indicator.IndicatorData.IndicatorBean.ShuJu>()

    /**
     * 将买卖信息转换为指标数据（时间、状态、卖出类型）
     */
    private fun getRealShuju(){
        // Cleared first so repeated calls rebuild realShuju as a one-to-one, same-order copy of
        // buySellInfos rather than appending to it.
        realShuju.clear()
        if (buySellInfos.size>0){
            for (t in buySellInfos){
                var time = 0L
                if (t is BuyInfo){
                    // A null buyTime or ceilTime throws here. An entry that is neither BuyInfo nor
                    // SellInfo keeps time 0.
                    time = t.buyTime!!
                }
                if (t is SellInfo){
                    time = t.ceilTime!!
                }
                val shuju = Indicator.IndicatorData.IndicatorBean.ShuJu()
                shuju.shiJian  = time
                shuju.status = t.status
                shuju.sellType = t.sellType
                realShuju.add(shuju)
            }
        }

    }

    private var obj:String?=null

    override fun initData(savedInstanceState: Bundle?) {
        // A missing arguments bundle leaves index and type at 0.
        index = arguments?.getInt("index") ?:0
        type = arguments?.getInt("type") ?:0
        // Casts the host, so this fragment must be attached to a StockActivity or a
        // ClassCastException is thrown.
        obj = (activity as StockActivity).getObj()
        flag = (activity as StockActivity).getFlag()
        isStock = StockUtil.isStock(obj)
        maArray = Store.getStore().ma(baseActivity)
        // Recreated with obj appended to the tag, so each instrument gets its own tag string
        // instead of the plain class name set at construction.
        qidHelper = QidHelper(TAG + obj)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Any non-zero type always hides the arrow content. With type 0, index decides it.
        if (type != 0){
            val ll_arrow_content = this.view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
            if (ll_arrow_content != null){
                ll_arrow_content.setVisible(false)
            }
        }else{
            setSixToolEnable()
        }
        val tv_cjl_bot = this.view!!.findViewById<TextView>(R.id.tv_cjl_bot)
        if(tv_cjl_bot != null){
            tv_cjl_bot.setSelected(true)
        }
        val tv_cjl_land = this.view!!.findViewById<TextView>(R.id.tv_cjl_land)
        if(tv_cjl_land != null){
            tv_cjl_land.setSelected(true)
        }

        // The first eight entries are the _bot views and the last eight are the _land views, in
        // the same order, so entries i and i + 8 are the same indicator.
        indicators = arrayOf<TextView>(this.view!!.findViewById(R.id.tv_cjl_bot),
                this.view!!.findViewById(R.id.tv_zijin_bot),
                this.view!!.findViewById(R.id.tv_macd_bot),
                this.view!!.findViewById(R.id.tv_kdj_bot),
                this.view!!.findViewById(R.id.tv_rsi_bot),
                this.view!!.findViewById(R.id.tv_boll_bot),
                this.view!!.findViewById(R.id.tv_bias_bot),
                this.view!!.findViewById(R.id.tv_cci_bot),
                this.view!!.findViewById(R.id.tv_cjl_land),
                this.view!!.findViewById(R.id.tv_zijin_land),
                this.view!!.findViewById(R.id.tv_macd_land),
                this.view!!.findViewById(R.id.tv_kdj_land),
                this.view!!.findViewById(R.id.tv_rsi_land),
                this.view!!.findViewById(R.id.tv_boll_land),
                this.view!!.findViewById(R.id.tv_bias_land),
                this.view!!.findViewById(R.id.tv_cci_land))
        // Indexes 2, 3 and 4 are the same set that shows the arrow content and the drawing tools.
        when(index){
            2,3,4-> {
                val ll_opi_line = this.view!!.findViewById<LinearLayout>(R.id.ll_opi_line)
                if (ll_opi_line != null) ll_opi_line.visibility = View.VISIBLE
            }
            else-> {
                val ll_opi_line = this.view!!.findViewById<LinearLayout>(R.id.ll_opi_line)
                if (ll_opi_line != null) ll_opi_line.visibility = View.GONE
            }
        }
        if (flag == 0){
            val ll_indicator_bot = this.view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)
            if (ll_indicator_bot != null){
                ll_indicator_bot.visibility = View.VISIBLE
            }

        }else{
            val ll_indicator_bot = this.view!!.findViewById<LinearLayout>(R.id.ll_indicator_bot)
            if (ll_indicator_bot != null){
                ll_indicator_bot.visibility = View.GONE
            }
        }
        // Content size is set and every chart is initialized before the null-data updates and the
        // binding that follow.
        setContentSize()
        initHView()
        initToolView()
        initLineChart()
        initBarChart()
        initMacdBarChart()
        initKdjBarChart()
        initBollBarChart()
        initRsiBarChart()
        initZijinBarChart()
        initMediaBarChart()
        initTapChart()
        updateLineData(null,null)
        updateBarData(null, null,null,null,null,null,null,null)
        bindingChart()
        bindListener()
        // These three reset the tool group, eye icon and line view to their enabled state on every
        // view creation.
        val rg_tool = this.view!!.findViewById<MyRadioGroup>(R.id.rg_tool)
        if (rg_tool != null){
            rg_tool.setTouchEnable(true)
        }
        val iv_eye = this.view!!.findViewById<ImageView>(R.id.iv_eye)
        if (iv_eye != null){
            iv_eye.setImageResource(R.drawable.eye_open)
        }
        val line_view = this.view!!.findViewById<LineView>(R.id.line_view)
        if (line_view != null){
            line_view.setShowEnabled(true)
        }
    }

    private fun setSixToolEnable() {
        when(index){
            2,3,4-> {
                val ll_arrow_content = view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
                if (ll_arrow_content != null){
                    ll_arrow_content.setVisible(true)
                }
            }
            else-> {
                val ll_arrow_content = view!!.findViewById<LinearLayout>(R.id.ll_arrow_content)
                if (ll_arrow_content != null){
                    ll_arrow_content.setVisible(false)
                }
            }
        }
    }

    /**
     * 内容部分显示大小，以及图形显示的大小
     */
    private fun setContentSize(){
        val ll_content = view!!.findViewById<LinearLayout>(R.id.ll_content)
        var params = ll_content?.layoutParams
        if (params != null){
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the content fills
            // the screen height less 110dp; otherwise it is a fixed 330dp. For example, if
            // dip2px(110f) gives 330 px, a 1080 px tall screen leaves 750 px.
            params.height = if(getStockActivity().resources.configuration.orientation == 2)
                DisplayUtils.getScreenHeight(baseActivity!!) - DisplayUtils.dip2px(110f) else DisplayUtils.dip2px(330f)
        }
        // The params are assigned back so the new height takes effect. If ll_content is absent,
        // nothing changes.
        ll_content?.layoutParams = params
    }

    /**
     * 画线工具仅在横屏、type为0且index为2、3、4时显示，其余情况隐藏
     */
    private fun initToolView(){
        // Drawing tools need landscape, type 0 and index 2, 3 or 4. Every other case hides all
        // three views.
        if(getStockActivity().resources.configuration.orientation == 2){
            val tv_draw_line = view!!.findViewById<TextView>(R.id.tv_draw_line)
            val img_draw_line = view!!.findViewById<ImageView>(R.id.img_draw_line)
            val line_view = view!!.findViewById<LineView>(R.id.line_view)
            if (type == 0 && (index == 2 || index == 3 || index == 4)){
                tv_draw_line?.visibility = View.VISIBLE
                img_draw_line?.visibility = View.VISIBLE
                line_view?.visibility = View.VISIBLE
            }else{
                tv_draw_line?.visibility = View.GONE
                img_draw_line?.visibility = View.GONE
                line_view?.visibility = View.GONE
            }
        }else{
            val tv_draw_line = view!!.findViewById<TextView>(R.id.tv_draw_line)
            val img_draw_line = view!!.findViewById<ImageView>(R.id.img_draw_line)
            val line_view = view!!.findViewById<LineView>(R.id.line_view)
            tv_draw_line?.visibility = View.GONE
            img_draw_line?.visibility = View.GONE
            line_view?.visibility = View.GONE
        }
    }

}
