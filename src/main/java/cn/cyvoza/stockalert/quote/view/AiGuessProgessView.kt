/*
 * Draws a two-sided bar for a rise/fall guess: a red region growing from the left and a green
 * region from the right, or a single red or green rounded rectangle when one side takes
 * everything. setGuessProgress stores the flags and fractions and calls invalidate; onDraw then
 * reads the view size and the stored day/night flag and picks one of three draw routines. isAllUp
 * is checked before isAllDown, so when both are true the bar is red. Each side has a day shade and
 * a night shade.
 */
package cn.cyvoza.stockalert.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb

class AiGuessProgessView @JvmOverloads constructor(val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attributeSet, defStyleAttr) {

    private val mPaint = Paint()
    var mWidth = 0f
    var mHeight = 0f
    private var mPathUp = Path()
    private var mPathDown = Path()
    private var pencentUp = 0.5f
    private var pencentDown = 0.5f
    private var isAllUp = false
    private var isAllDown = false

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
    }

    fun setGuessProgress(isAllUp: Boolean,isAllDown:Boolean,pencentUp:Float,pencentDown:Float) {
        this.isAllUp = isAllUp
        this.isAllDown = isAllDown
        this.pencentUp = pencentUp
        this.pencentDown = pencentDown
        // Fresh paths are made here, and drawNormal also resets them before building, so no
        // outline from an earlier call is kept.
        mPathUp = Path()
        mPathDown = Path()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var isDay = XmlDb.open(context).get("isDay", true)
        mWidth = width.toFloat()
        mHeight = height.toFloat()
        // Before layout the size is zero, so nothing is drawn until the view has real dimensions.
        if (mWidth == 0f || mHeight == 0f)
            return
        if (isAllUp) {//全涨
            drawAllUp(isDay, canvas)
        } else if(isAllDown){
            drawAllDown(isDay, canvas)
        }else{
            // 画红色和绿色部分
            drawNormal(isDay, canvas)
        }
    }

    private fun drawNormal(isDay: Boolean, canvas: Canvas) {
        // 画红色部分
        mPathUp?.reset()
        mPathUp?.moveTo(0f, mHeight)
        mPathUp?.lineTo(0f, 0f)
        // The top edge stops 22 px short of the split point and the bottom edge runs 5 px past it,
        // giving a slanted edge; with width 200 and pencentUp 0.5 the red shape spans 0..78 on top
        // and 0..105 at the bottom.
        mPathUp?.lineTo(mWidth * pencentUp - 22, 0f)
        mPathUp?.lineTo(mWidth * pencentUp + 5, mHeight)
        mPathUp?.close()
        if (isDay)
            mPaint.color = Color.parseColor("#F45D50")
        else
            mPaint.color = Color.parseColor("#FF4A68")
        mPathUp?.let { canvas.drawPath(it, mPaint) }
        // 画绿色部分
        mPathDown?.reset()
        mPathDown?.moveTo(mWidth, mHeight)
        mPathDown?.lineTo(mWidth, 0f)
        // Mirror of the red slant measured from the right: with width 200 and pencentDown 0.5 the
        // green shape starts at 95 on top and 122 at the bottom, leaving a 17 px slanted gap
        // between the colours when the two fractions sum to 1.
        mPathDown?.lineTo(mWidth * (1 - pencentDown) - 5, 0f)
        mPathDown?.lineTo(mWidth * (1 - pencentDown) + 22, mHeight)
        mPathDown?.close()
        if (isDay)
            mPaint.color = Color.parseColor("#21BB7D")
        else
            mPaint.color = Color.parseColor("#38A989")
        mPathDown?.let { canvas.drawPath(it, mPaint) }
    }

    private fun drawAllDown(isDay: Boolean, canvas: Canvas) {
        // 画绿色圆角矩形
        if (isDay)
            mPaint.color = Color.parseColor("#21BB7D")
        else
            mPaint.color = Color.parseColor("#38A989")
        var rectF = RectF(0f, 0f, mWidth, mHeight)
        // The rectangle covers the whole view with a 5 px corner radius on both axes.
        canvas.drawRoundRect(rectF, 5f, 5f, mPaint)
    }

    private fun drawAllUp(isDay: Boolean, canvas: Canvas) {
        // 画红色圆角矩形
        if (isDay)
            mPaint.color = Color.parseColor("#F45D50")
        else
            mPaint.color = Color.parseColor("#FF4A68")
        var rectF = RectF(0f, 0f, mWidth, mHeight)
        canvas.drawRoundRect(rectF, 5f, 5f, mPaint)
    }

}
