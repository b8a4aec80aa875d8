/*
 * Draws a gradient-stroked arc over the top half of a caller-given oval as a progress gauge.
 * setProgress stores the stroke width, progress value, oval bounds and gradient end points, then
 * invalidates. onDraw rebuilds the RectF bounds and a new LinearGradient from those fields and the
 * stored day/night flag on every pass. Progress is scaled against maxProgress, which callers may
 * set directly.
 */
package cn.cyvoza.stockalert.quote.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb

class TapeGuessProgressView @JvmOverloads constructor(val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attributeSet, defStyleAttr) {

    private val mRectF = RectF()
    private val mPaint = Paint()
    private var rectLeft = 0f
    private var rectTop = 0f
    private var rectRight = 0f
    private var rectBottom = 0f
    private var shaderX0 = 0f
    private var shaderY0 = 0f
    private var shaderX1 = 0f
    private var shaderY1 = 0f
    private var strokeWidth = 20f
    /**
     * The progress value that maps to the largest sweep in onDraw.
     */
    var maxProgress = 100F
    private var currentProgress = 0f
    private var isDay = true

    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        // SQUARE caps extend the stroke by half its width past each end of the arc.
        mPaint.strokeCap = Paint.Cap.SQUARE
    }

    fun setProgress(strokeWidth: Float, currentProgress: Float, rectLeft: Float, rectTop: Float, rectRight: Float, rectBottom: Float, shaderX0: Float, shaderY0: Float, shaderX1: Float, shaderY1: Float) {
        this.strokeWidth = strokeWidth
        this.currentProgress = currentProgress
        this.rectLeft = rectLeft
        this.rectTop = rectTop
        this.rectRight = rectRight
        this.rectBottom = rectBottom
        this.shaderX0 = shaderX0
        this.shaderY0 = shaderY0
        this.shaderX1 = shaderX1
        this.shaderY1 = shaderY1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        isDay = XmlDb.open(context).get("isDay", true)
        mPaint?.strokeWidth = strokeWidth
        mRectF?.left = rectLeft
        mRectF?.top = rectTop
        mRectF?.right = rectRight
        mRectF?.bottom = rectBottom
        var startColor = 0
        var centerColor = 0
        if (isDay) {
            startColor = Color.parseColor("#1A1F86F8")
            centerColor = Color.parseColor("#CC1F86F8")
        } else {
            startColor = Color.parseColor("#4D093463")
            centerColor = Color.parseColor("#99093463")
        }
        // The gradient runs from startColor at (shaderX0, shaderY0) to centerColor at (shaderX1,
        // shaderY1); the null positions array spreads the two colours evenly, and CLAMP holds the
        // end colours beyond those points.
        var colorGradlent = intArrayOf(startColor,centerColor)
        var mShader =
                LinearGradient(shaderX0, shaderY0, shaderX1, shaderY1,colorGradlent,null, Shader.TileMode.CLAMP)
        mPaint.setShader(mShader);
        mRectF?.let {
            // The arc starts at -180 degrees, the left side, and sweeps clockwise over the top;
            // progress 100 of 100 gives 172.8 degrees and 50 gives 86.4, so at full progress the
            // arc stops short of the half circle.
            canvas.drawArc(mRectF, -180f, currentProgress * 0.96f / maxProgress * 180, false, mPaint)
        }
    }
}
