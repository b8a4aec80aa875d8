/*
 * A plain View that paints one filled, anti-aliased circle. setBgCircleData stores the centre,
 * radius and colour and requests a redraw, and onDraw paints from those fields. The radius starts
 * at 0, so nothing shows until then.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ScatterBgView @JvmOverloads constructor(val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(mContext, attributeSet, defStyleAttr) {
    private val mPaint: Paint = Paint()
    var centerX: Float = 0f
    var centerY: Float = 0f
    var mRadius: Float = 0f
    var mColorString = "#F45D50"

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true //设置画笔为抗锯齿
    }

    fun setBgCircleData(centerX: Float, centerY: Float, radius: Float, colorString: String) {
        this.centerX = centerX
        this.centerY = centerY
        this.mRadius = radius
        this.mColorString = colorString
        // invalidate must be called on the UI thread, unlike the postInvalidate used by
        // ScatterView.
        invalidate()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Parsed on every draw. A malformed string throws IllegalArgumentException during drawing,
        // not in the setter.
        mPaint.color = Color.parseColor(mColorString)
        canvas.drawCircle(centerX, centerY, mRadius, mPaint)
    }
}
