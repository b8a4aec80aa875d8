/*
 * Draws a filled dot and a line on a custom View at coordinates pushed in through
 * setTapePointerViewData, which stores them and requests a repaint. onDraw reads an "isDay" flag
 * (default true) to pick a dark or light color. All coordinates start at 0, so nothing visible is
 * drawn before the first set call.
 */
package cn.cyvoza.stockalert.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb

/**
 * 小圆点和竖线
 */
class TapePointerView @JvmOverloads constructor(
    val mContext: Context, set: AttributeSet? = null,
    defStyle: Int = 0
) : View(mContext, set, defStyle) {
    private val mPaint: Paint = Paint()//画笔

    var centerX: Float = 0.0f//小圆点圆心坐标
    var centerY: Float = 0.0f
    var radius: Float = 0.0f//半径
    var startX: Float = 0.0f
    var startY: Float = 0.0f//竖直辅助划线的（startX，startY），（stopX，stopY）
    var stopX: Float = 0.0f
    var stopY: Float = 0.0f

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
    }

    fun setTapePointerViewData(
        centerX: Float,
        centerY: Float,
        radius: Float,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float
    ) {
        this.centerX = centerX
        this.centerY = centerY
        this.radius = radius
        this.startX = startX
        this.startY = startY
        this.stopX = stopX
        this.stopY = stopY
        // Without invalidate, new coordinates would only show on some later, unrelated redraw.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The store is read on every draw, so a theme change takes effect at the next repaint.
        val xml = XmlDb.open(context)
        val isDay = xml.get("isDay", true)
        if(isDay){
            mPaint.color = Color.parseColor("#333333")
        }else{
            mPaint.color = Color.parseColor("#D6DCDF")
        }
        canvas.drawCircle(centerX, centerY, radius, mPaint)//画点
        // Width 3 applies to the line only; the circle is already drawn filled.
        mPaint.strokeWidth = 3f
        canvas.drawLine(startX, startY, stopX, stopY, mPaint)//画竖线

    }
}
