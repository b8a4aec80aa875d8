package cn.cyvoza.stockalert.stock_detail.quote.kline

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.events.DrawEvent
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.ShareManage
import cn.cyvoza.stockalert.view.CusToolsCanvasView
import cn.cyvoza.stockalert.view.LineView
import com.framework.base.BaseFragment
import com.framework.util.BusProvider
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.OnChartGestureListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class NewKMALineFragment : BaseFragment(), OnChartGestureListener, View.OnClickListener {

    private var flag: Int = 0
    private var type: Int = 0
    private var index: Int = 0
    private var showEnabled = true
    private var indicatorIndex = 0

    private var indicators: Array<TextView> = arrayOf()

    /**
     * Marks up to two indicators selected by identity and clears the rest, then stores the
     * position and requests data for it.
     */
    private fun setIndicatorStatus(tv_select1: TextView?, tv_select2: TextView?, tv_cjl: String?, position: Int) {
        for (ii in indicators.indices) {
            indicators[ii].isSelected = indicators[ii] === tv_select1 || indicators[ii] === tv_select2
        }
        val txt = requireView().findViewById<TextView>(R.id.tv_indicator)
        if (txt != null) {
            txt.setText(tv_cjl)
        }
        this.indicatorIndex = position
        doRequestEx(indicatorIndex)

    }

    fun drawLine() {
        // The tag holds the draw-mode state, 0 for off and 1 for on; any other value leaves
        // everything unchanged.
        val tag = requireView().findViewById<TextView>(R.id.tv_draw_line)?.getTag() as Int
        if (0 == tag) {
            // The right axis range is copied into the line view so drawn lines map to the chart's
            // current price scale. The `!!` throws if the chart is missing.
            val axisLeft = requireView().findViewById<CombinedChart>(R.id.line_chart)?.getAxisRight()
            requireView().findViewById<LineView>(R.id.line_view)?.setyMax(axisLeft?.mAxisMaximum!!)
            requireView().findViewById<LineView>(R.id.line_view)?.setyMin(axisLeft?.mAxisMinimum!!)
            requireView().findViewById<TextView>(R.id.tv_draw_line)?.setTag(1)
            requireView().findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_on)
            requireView().findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.visibility = View.VISIBLE
            // Chart gestures are turned off while drawing so touches go to the drawing layer, and
            // turned back on when leaving draw mode.
            chartEnabled(false)
            requireView().findViewById<ImageView>(R.id.iv_line)?.visibility = View.GONE
            requireView().findViewById<LineView>(R.id.line_view)?.setChooseEnabled(true)
            requireView().findViewById<LineView>(R.id.line_view)?.setShowEnabled(showEnabled)
            BusProvider.getInstance().post(DrawEvent(1))
        } else if (1 == tag) {
            requireView().findViewById<TextView>(R.id.tv_draw_line)?.setTag(0)
            requireView().findViewById<ImageView>(R.id.img_draw_line)?.setImageResource(R.drawable.draw_line_off)
            requireView().findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.visibility = View.GONE
            requireView().findViewById<LineView>(R.id.line_view)?.setChooseEnabled(false)
            requireView().findViewById<LineView>(R.id.line_view)?.setShowEnabled(false)
            chartEnabled(true)
            requireView().findViewById<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
            BusProvider.getInstance().post(DrawEvent(0))
        }
    }

    /**
     * The image is the root layout's size plus the logo height underneath. Background and logo
     * follow the day/night setting.
     */
    fun shareDraw() {
        val options = BitmapFactory.Options()
        var bmp: Bitmap
        val isWhite = XmlDb.open(context).get("isDay", true)
        if (!isWhite) {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.code_sogu, options)
        } else {
            bmp = BitmapFactory.decodeResource(resources, R.drawable.code_sogu_white, options)
        }
        val sharebitmap = Bitmap.createBitmap(requireView().findViewById<FrameLayout>(R.id.layout_root)?.width!!,
                requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!! + bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(sharebitmap)
        //设置背景
        if (isWhite) {
            canvas.drawColor(Color.WHITE)
        } else
            canvas.drawColor(Color.BLACK)

        val paint = Paint()
        if (isWhite) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        val abc = Rect(0, 0, requireView().findViewById<FrameLayout>(R.id.layout_root)?.width!!,
                requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!! + bmp.height)
        canvas.drawRect(abc, paint)
        requireView().findViewById<FrameLayout>(R.id.layout_root)?.draw(canvas)
        // The logo is drawn 100px from the left, starting right below the root content.
        canvas.drawBitmap(bmp, 100f, requireView().findViewById<FrameLayout>(R.id.layout_root)?.height!!.toFloat(), paint)
        val sdcard = android.os.Environment.getExternalStorageDirectory()
        // Each share overwrites the same file in external storage.
        val dest = File(sdcard, "111.png")
        // 保存文件
        try {
            val out = FileOutputStream(dest)
            sharebitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        ShareManage.Builder()
                .with(activity)
                .imgUrl(dest.absolutePath)
                .msgShow(false).build()
        // The share is given only the file path, not this bitmap.
        sharebitmap?.recycle()

    }


    /**
     * Only the focused drawing's paint changes; postInvalidate redraws it from any thread.
     */
    fun pathEffectChange(position: Int) {
        if (requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder != null) {
            var paint = requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.paint
            setPathEffect(paint, position)
            requireView().findViewById<LineView>(R.id.line_view)?.postInvalidate()
        }
    }

    /**
     * Position 0 is a solid line. Positions 1 to 3 dash in dp: 3 on/3 off, 6 on/6 off, 8 on/3 off.
     * Other positions leave the paint unchanged.
     */
    fun setPathEffect(paint: Paint?, position: Int) {
        if (paint != null) {

            when (position) {
                0 -> {
                    paint.setPathEffect(null)
                }
                1 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(3f).toFloat(),
                            DisplayUtils.dip2px(3f).toFloat()), 0f))
                }

                2 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(6f).toFloat(),
                            DisplayUtils.dip2px(6f).toFloat()), 0f))
                }

                3 -> {
                    paint.setPathEffect(DashPathEffect(floatArrayOf(DisplayUtils.dip2px(8f).toFloat(),
                            DisplayUtils.dip2px(3f).toFloat()), 0f))
                }
            }
        }
    }

    fun lineWidthChange(position: Int) {
        if (requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder != null) {
            var paint: Paint? = requireView().findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.paint
            setlineWidth(paint, position)
            requireView().findViewById<LineView>(R.id.line_view)?.postInvalidate()
        }
    }

    /**
     * Positions 0 to 3 map to 1 to 4 dp. Other positions leave the width unchanged.
     */
    fun setlineWidth(paint: Paint?, position: Int) {
        if (paint != null) {
            when (position) {
                0 -> paint.setStrokeWidth(DisplayUtils.dip2px(1f).toFloat())
                1 -> paint.setStrokeWidth(DisplayUtils.dip2px(2f).toFloat())
                2 -> paint.setStrokeWidth(DisplayUtils.dip2px(3f).toFloat())
                3 -> paint.setStrokeWidth(DisplayUtils.dip2px(4f).toFloat())
            }
        }

    }

    private fun initHView() {

        val conf: Configuration? = this.context?.getResources()?.getConfiguration()
        try {
            // The landscape switch button is hidden in landscape.
            requireView().findViewById<ImageView>(R.id.btn_switch_h)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
            // Arrows are shown only for type 0 with index 2 to 4, and only when not in landscape.
            if (type == 0 && (index == 2 || index == 3 || index == 4)) {
                requireView().findViewById<LinearLayout>(R.id.ll_arrow_content)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_arrow_content)?.setVisible(false)
            }
            // With no configuration, this is VISIBLE. A nonzero flag then hides it whatever the
            // orientation, so that check must stay after this one.
            requireView().findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = if (conf != null && conf.orientation == Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE
            if (flag != 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_indicator_land)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
