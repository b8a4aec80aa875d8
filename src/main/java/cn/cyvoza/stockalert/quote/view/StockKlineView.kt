/*
 * Draws a polyline of up to five coloured segments through six caller-supplied points, each
 * segment red, grey or green by its own status. setStockLineData copies the week count,
 * coordinates and statuses into fields and calls invalidate; onDraw reads the stored day/night
 * flag and hands off to drawLineDatas, which draws one segment per week. Coordinates are used as
 * given, in view pixels, with no scaling to the view size. setPaintColor runs before every segment
 * because the one Paint is shared by all of them.
 */
package cn.cyvoza.stockalert.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb

class StockKlineView @JvmOverloads constructor(val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attributeSet, defStyleAttr) {
    private val mPaint = Paint()
    /**
     * Number of segments to draw; 0 draws nothing, and only 1 to 5 produce lines.
     */
    private var mWeekCount = 0
    private var mX1 = 0f
    private var mX2 = 0f
    private var mX3 = 0f
    private var mX4 = 0f
    private var mX5 = 0f
    private var mX6 = 0f
    private var mY1 = 0f
    private var mY2 = 0f
    private var mY3 = 0f
    private var mY4 = 0f
    private var mY5 = 0f
    private var mY6 = 0f
    /**
     * Status of each segment: 1 red, 0 grey, -1 green; all start as red.
     */
    private var mRed1 = 1
    private var mRed2 = 1
    private var mRed3 = 1
    private var mRed4 = 1
    private var mRed5 = 1


    init {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        // drawLine ignores the FILL style, so this 2 px width is what sets the line thickness.
        mPaint.strokeWidth = 2f
    }
    /***
     * 传入以下数据
     * 周数
     * x1-x6坐标值，y1-y6坐标值以及颜色状态（1红，0灰，-1绿）
     * */
    fun setStockLineData(weekCount: Int, x1: Float, x2: Float, x3: Float, x4: Float, x5: Float, x6: Float,
                         y1: Float, y2: Float, y3: Float, y4: Float, y5: Float, y6: Float,
                         red1: Int, red2: Int, red3: Int, red4: Int, red5: Int) {
        mWeekCount = weekCount
        mX1 = x1
        mX2 = x2
        mX3 = x3
        mX4 = x4
        mX5 = x5
        mX6 = x6
        mY1 = y1
        mY2 = y2
        mY3 = y3
        mY4 = y4
        mY5 = y5
        mY6 = y6
        mRed1 = red1
        mRed2 = red2
        mRed3 = red3
        mRed4 = red4
        mRed5 = red5
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var isDay = XmlDb.open(context).get("isDay", true)
        // Until data is set the count is 0 and the view stays blank.
        if (mWeekCount == 0)
            return
        drawLineDatas(canvas, isDay)
    }
    /***
     * 根据数据绘制线段
     * */
    private fun drawLineDatas(canvas: Canvas, isDay: Boolean) {
        // A count of n draws segments from point 1 through point n+1, so 3 draws 1-2, 2-3 and 3-4
        // coloured by mRed1 to mRed3; counts above 5 or below 0 match no branch and draw nothing.
        when (mWeekCount) {
            1 -> {
                setPaintColor(isDay, mRed1)
                canvas.drawLine(mX1, mY1, mX2, mY2, mPaint)
            }
            2 -> {
                setPaintColor(isDay, mRed1)
                canvas.drawLine(mX1, mY1, mX2, mY2, mPaint)
                setPaintColor(isDay, mRed2)
                canvas.drawLine(mX2, mY2, mX3, mY3, mPaint)
            }
            3 -> {
                setPaintColor(isDay, mRed1)
                canvas.drawLine(mX1, mY1, mX2, mY2, mPaint)
                setPaintColor(isDay, mRed2)
                canvas.drawLine(mX2, mY2, mX3, mY3, mPaint)
                setPaintColor(isDay, mRed3)
                canvas.drawLine(mX3, mY3, mX4, mY4, mPaint)
            }
            4 -> {
                setPaintColor(isDay, mRed1)
                canvas.drawLine(mX1, mY1, mX2, mY2, mPaint)
                setPaintColor(isDay, mRed2)
                canvas.drawLine(mX2, mY2, mX3, mY3, mPaint)
                setPaintColor(isDay, mRed3)
                canvas.drawLine(mX3, mY3, mX4, mY4, mPaint)
                setPaintColor(isDay, mRed4)
                canvas.drawLine(mX4, mY4, mX5, mY5, mPaint)
            }
            5 -> {
                setPaintColor(isDay, mRed1)
                canvas.drawLine(mX1, mY1, mX2, mY2, mPaint)
                setPaintColor(isDay, mRed2)
                canvas.drawLine(mX2, mY2, mX3, mY3, mPaint)
                setPaintColor(isDay, mRed3)
                canvas.drawLine(mX3, mY3, mX4, mY4, mPaint)
                setPaintColor(isDay, mRed4)
                canvas.drawLine(mX4, mY4, mX5, mY5, mPaint)
                setPaintColor(isDay, mRed5)
                canvas.drawLine(mX5, mY5, mX6, mY6, mPaint)
            }
        }
    }

    /**
     * Chooses the day or night shade for the status; a status other than 1, 0 or -1 matches no
     * branch and leaves the colour from the previous segment, or the Paint default for the first
     * one.
     */
    private fun setPaintColor(isDay:Boolean,colorStatus: Int) {
        if (isDay) {
            when (colorStatus) {
                1 -> {
                    mPaint.color = Color.parseColor("#F45D50")//红
                }
                0 -> {
                    mPaint.color = Color.parseColor("#a0a0a0")//灰
                }
                -1 -> {
                    mPaint.color = Color.parseColor("#21BB7D")//绿
                }
            }
        }else{
            // Night mode uses its own shades for the same three statuses.
            when (colorStatus) {
                1 -> {
                    mPaint.color = Color.parseColor("#FF4A68")
                }
                0 -> {
                    mPaint.color = Color.parseColor("#9e9e9e")
                }
                -1 -> {
                    mPaint.color = Color.parseColor("#38A989")
                }
            }
        }

    }
}
