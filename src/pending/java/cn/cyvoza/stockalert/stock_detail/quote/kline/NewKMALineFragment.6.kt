package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.util.CommDialog
import cn.cyvoza.stockalert.view.CusToolsCanvasView
import cn.cyvoza.stockalert.view.LineView
import cn.cyvoza.stockalert.view.MyRadioGroup
import com.framework.base.BaseFragment
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartGestureListener

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    private var showEnabled: Boolean = true

    /**
     * -1 means no choice has been made. The tool change listener skips every field that still
     * holds -1.
     */
    var corlorId: Int = -1
    var pathEffectPosition: Int = -1
    var pathWidthPosition: Int = -1

    private var type: Int = 0

    /**
     * Starts true, so the first eye click shows the lines and sets the eye_open icon.
     */
    private var hideLines: Boolean = true

    // Wires up the click, check-change and draw listeners of the chart toolbar and the drawing tools.
    private fun bindListener() {
        val mTvSetting = view!!.findViewById<TextView>(R.id.tv_setting)
        val mRgTool = view!!.findViewById<MyRadioGroup>(R.id.rg_tool)
        val mIvLine = view!!.findViewById<ImageView>(R.id.iv_line)
        val mTvCjlBot = view!!.findViewById<TextView>(R.id.tv_cjl_bot)
        val mTvZijinBot = view!!.findViewById<TextView>(R.id.tv_zijin_bot)
        val mTvMacdBot = view!!.findViewById<TextView>(R.id.tv_macd_bot)
        val mTvKdjBot = view!!.findViewById<TextView>(R.id.tv_kdj_bot)
        val mTvRsiBot = view!!.findViewById<TextView>(R.id.tv_rsi_bot)
        val mTvBollBot = view!!.findViewById<TextView>(R.id.tv_boll_bot)
        val mTvBiasBot = view!!.findViewById<TextView>(R.id.tv_bias_bot)
        val mTvCciBot = view!!.findViewById<TextView>(R.id.tv_cci_bot)
        val mTvCjlLand = view!!.findViewById<TextView>(R.id.tv_cjl_land)
        val mTvZijinLand = view!!.findViewById<TextView>(R.id.tv_zijin_land)
        val mTvMacdLand = view!!.findViewById<TextView>(R.id.tv_macd_land)
        val mTvKdjLand = view!!.findViewById<TextView>(R.id.tv_kdj_land)
        val mTvRsiLand = view!!.findViewById<TextView>(R.id.tv_rsi_land)
        val mTvBollLand = view!!.findViewById<TextView>(R.id.tv_boll_land)
        val mTvBiasLand = view!!.findViewById<TextView>(R.id.tv_bias_land)
        val mTvCciLand = view!!.findViewById<TextView>(R.id.tv_cci_land)
        val mIvScales = view!!.findViewById<ImageView>(R.id.iv_scales)
        val mIvScaleb = view!!.findViewById<ImageView>(R.id.iv_scaleb)
        val mIvTranLeft = view!!.findViewById<ImageView>(R.id.iv_tran_left)
        val mIvTranRight = view!!.findViewById<ImageView>(R.id.iv_tran_right)
        val mBtnSwitchH = view!!.findViewById<ImageView>(R.id.btn_switch_h)
        val mIvEye = view!!.findViewById<ImageView>(R.id.iv_eye)
        val mTvShare = view!!.findViewById<TextView>(R.id.tv_share)
        val mIvShare = view!!.findViewById<ImageView>(R.id.iv_share)
        val mIvImgDrawLine = view!!.findViewById<ImageView>(R.id.img_draw_line)
        val mTvDrawLine = view!!.findViewById<TextView>(R.id.tv_draw_line)
        val mCusCanvas = view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)

        mTvCjlBot?.setOnClickListener(this)
        mTvZijinBot?.setOnClickListener(this)
        mTvMacdBot?.setOnClickListener(this)
        mTvKdjBot?.setOnClickListener(this)
        mTvRsiBot?.setOnClickListener(this)
        mTvBollBot?.setOnClickListener(this)
        mTvBiasBot?.setOnClickListener(this)
        mTvCciBot?.setOnClickListener(this)

        mTvCjlLand?.setOnClickListener(this)
        mTvZijinLand?.setOnClickListener(this)
        mTvMacdLand?.setOnClickListener(this)
        mTvKdjLand?.setOnClickListener(this)
        mTvRsiLand?.setOnClickListener(this)
        mTvBollLand?.setOnClickListener(this)
        mTvBiasLand?.setOnClickListener(this)
        mTvCciLand?.setOnClickListener(this)

        mIvLine?.setOnClickListener(this)
        mIvScales?.setOnClickListener(this)
        mIvScaleb?.setOnClickListener(this)
        mIvTranLeft?.setOnClickListener(this)
        mIvTranRight?.setOnClickListener(this)
        mTvSetting?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommDialog.getInstance().showMinSettingPup(baseActivity!!, view!!.findViewById<TextView>(R.id.tv_setting))
            }


        })
        // The text and the image both start the same drawing action.
        mTvDrawLine?.setOnClickListener {
            drawLine()
        }
        mIvImgDrawLine?.setOnClickListener {
            drawLine()
        }
        mBtnSwitchH?.clickWithTrigger {
            // Switches to landscape and full screen, then runs both requests again.
            baseActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            doRequest()
            doArrowRequest()
        }
        mRgTool?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    // Each drawing tool sets the LineView shape type. The up and down tools use
                    // the bitmap type with their own icon.
                    R.id.rb_line -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.LINE)?.build()
                    R.id.rb_rect -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RECT)?.build()
                    R.id.rb_ray -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RAY)?.build()
                    R.id.rb_ray_h -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.RAY_H)?.build()
                    R.id.rb_parallel -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.PARALLEL)?.build()
                    R.id.rb_arrow -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.ARROW)?.build()
                    R.id.rb_up -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.BITMAP)!!.bitmapRes(R.drawable.icon_tool_up).build()
                    R.id.rb_down -> view!!.findViewById<LineView>(R.id.line_view)?.type(LineView.Type.BITMAP)!!.bitmapRes(R.drawable.icon_tool_down).build()
                }

                // Once the new tool is picked, the stored color, dash style and width are applied
                // to the focused shape. A value of -1 means none was chosen, and the paint keeps
                // its current setting.
                val focusDrawHolder = view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder
                if (focusDrawHolder != null) {
                    if (corlorId != -1) {
                        view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.changeColor(corlorId)
                    }
                    if (pathEffectPosition != -1) {
                        setPathEffect(focusDrawHolder.paint, pathEffectPosition)
                    }
                    if (pathWidthPosition != -1) {
                        setlineWidth(focusDrawHolder.paint, pathWidthPosition)
                    }
                }
            }

        })

        mIvEye?.setOnClickListener {
            // The tool selection is cleared before lines are shown or hidden, so no tool stays
            // checked across the toggle.
            view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()
            // hideLines holds the state the next click moves away from, so with its start value of
            // true the first click shows the lines. The icon, LineView and tool group are then set
            // to match, and the flag flips last.
            if (!hideLines) {
                mIvEye?.setImageResource(R.drawable.eye_close)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(false)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(false)
                showEnabled = false
            } else {
                mIvEye?.setImageResource(R.drawable.eye_open)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(true)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(true)
                showEnabled = true
            }
            hideLines = !hideLines
        }
        // The icon and the text both share the drawing.
        mIvShare?.setOnClickListener {
            shareDraw()
        }
        mTvShare?.setOnClickListener {
            shareDraw()
        }

        mCusCanvas?.setOnItemClick(object : CusToolsCanvasView.OnItemClick {
            override fun onDoArrowRequest() {
                doArrowRequest()
            }

            override fun onDoRequest(addNum: Int?) {
                doRequest()
            }

            override fun onDrawPloyLine(highlights: ArrayList<Highlight>) {
                // No highlight clears the high, low, candle and both price labels. One highlight
                // also resets the chart highlight to (0, 0) and hides both tick labels. Two or
                // more change nothing.
                when (highlights.size) {
                    0 -> {
                        view!!.findViewById<TextView>(R.id.tv_high)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_low)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_candle)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_quanxi)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_wuquan)?.text = ""
                    }
                    1 -> {
                        mCandleCharts.highlights(0, 0)
                        if (mTvTicksBottom != null) {
                            mTvTicksBottom.visibility = View.INVISIBLE
                        }
                        if (mTvTicksTop != null) {
                            mTvTicksTop.visibility = View.INVISIBLE
                        }
                        view!!.findViewById<TextView>(R.id.tv_high)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_low)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_candle)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_quanxi)?.text = ""
                        view!!.findViewById<TextView>(R.id.tv_wuquan)?.text = ""

                    }
                    2 -> {
                    }
                    else -> {
                    }
                }
            }

            override fun onTouchChanged() {
                // After a touch change the vertical drag offset goes back to 0, the LineView stops
                // taking touches and no tool stays selected.
                mCandleCharts.setDragOffsetY(0f)
                view!!.findViewById<LineView>(R.id.line_view)?.touchEnableOnly(false)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()

            }

            override fun onMagnifierDraw() {
                view!!.findViewById<ImageView>(R.id.iv_eye)?.setImageResource(R.drawable.eye_open)
                view!!.findViewById<LineView>(R.id.line_view)?.setShowEnabled(true)
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.setTouchEnable(true)
                // The lines are always made visible and the tools touchable here, but showEnabled
                // mirrors the eye state: it is false while hideLines is true, and hideLines itself
                // is left unchanged.
                if (hideLines) {
                    showEnabled = false
                } else {
                    showEnabled = true
                }
            }

            override fun lockYoffset() {
                // Turns the chart's zoom and drag state into the vertical offset the drawing
                // canvas is locked to: (scaleY - 1) * height / 2, plus the drag offset, minus the
                // middle of the visible Y range times pixels per unit at the current scale. With
                // scaleY 1, height 400, drag 0 and visible Y 90 to 110, that is 0 + 0 - 100 * (400
                // / 20 * 1) = -2000.
                view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.setLockDy((mCandleCharts.scaleY.toDouble().minus(1) * (mCandleCharts.measuredHeight / 2) + mCandleCharts.getDragOffsetY().minus(((mCandleCharts.getMaxVisibleY() + mCandleCharts.getMinVisibleY()) / 2.0) * (mCandleCharts.measuredHeight.div(mCandleCharts.getMaxVisibleY() - mCandleCharts.getMinVisibleY()) * mCandleCharts.scaleY))).toFloat())
            }
        })
        view!!.findViewById<LineView>(R.id.line_view)?.setDrawListener(object : LineView.DrawListener {
            override fun newDraw() {
                // Any tool selection is cleared when the LineView reports a new drawing.
                view!!.findViewById<MyRadioGroup>(R.id.rg_tool)?.clearCheck()
            }

        })
    }
}
