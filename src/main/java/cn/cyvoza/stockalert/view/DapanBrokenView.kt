/*
 * Draws a short bent leader line and a small label to the right of the view's horizontal center,
 * with colors chosen on every draw from the "isDay" flag in XmlDb. Setting text stores it and
 * requests a redraw. All positions are fixed dp offsets from the center.
 */
package cn.cyvoza.stockalert.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.util.DisplayUtils

/**
 * 绘制画文本标识图片
 */
class DapanBrokenView(private val mContext: Context, attributeSet: AttributeSet) : View(mContext, attributeSet) {
    private var mText: String = ""
    private var isDay: Boolean = true
    private val mTxtStrokeWidth = 2f
    private val mPaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    private val path: Path = Path()

    /**
     * 设置展示文本
     *
     * @return
     */
    var text: String
        get() = mText
        set(text) {
            // The redraw is needed because onDraw reads text each time it runs.
            mText = text
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = this.height
        val db = XmlDb.open(context)
        isDay = db.get("isDay", true)
        if (isDay) {
            mPaint.color = Color.parseColor("#4B5266")
            textPaint.color = Color.parseColor("#4B5266")
        } else {
            mPaint.color = Color.parseColor("#262B3E")
            textPaint.color = Color.parseColor("#D6DCDF")
        }
        mPaint.strokeWidth = mTxtStrokeWidth
        mPaint.style = Paint.Style.STROKE
        val rect = mPaint.measureText(text, 0, text.length)
        val centerWidth = width / 2
        // 每次重绘前清空旧的折线
        path.reset()
        // The line rises from y 33dp to 25dp, then runs flat. At density 2 with a 400 px width,
        // the center is 200 and the points are (260,66), (270,50) and (300,50).
        path.moveTo((dp2px(mContext, 120f) / 4 + centerWidth).toFloat(), dp2px(mContext, 33f).toFloat())
        path.lineTo((dp2px(mContext, 120f) / 4 + centerWidth).toFloat() + dp2px(mContext, 5f).toFloat(), dp2px(mContext, 25f).toFloat())
        path.lineTo((dp2px(mContext, 120f) / 2 + centerWidth - dp2px(mContext, 10f)).toFloat(), dp2px(mContext, 25f).toFloat())

        canvas.drawPath(path, mPaint)

        textPaint.textSize = DisplayUtils.sp2px(mContext, 9f).toFloat()
        // The label's baseline is 30 dp, about 5 dp below the flat segment; at density 2 it starts
        // at x 304, just past the line's end at 300.
        canvas.drawText(text, (centerWidth + dp2px(mContext, 120f) / 2 - dp2px(mContext, 8f)).toFloat(), dp2px(mContext, 30f).toFloat(), textPaint)
    }

    //    （dp）转换为px
    fun dp2px(context: Context, dpVal: Float): Int {
        // Converts with the current display density and truncates to an int, so offsets like 120dp
        // / 4 use integer division.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()
        ).toInt()
    }

}
