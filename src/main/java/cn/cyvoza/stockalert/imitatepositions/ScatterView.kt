/*
 * A clickable View that paints one filled, anti-aliased circle whose centre, radius and colour
 * come from setCircleData. The radius starts at 0, so nothing is drawn until that call.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ScatterView @JvmOverloads constructor(val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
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

    fun setCircleData(centerX: Float, centerY: Float, radius: Float, colorString: String) {
        this.centerX = centerX
        this.centerY = centerY
        this.mRadius = radius
        this.mColorString = colorString
        // postInvalidate queues the redraw, so this setter may be called from a non-UI thread.
        postInvalidate()
    }

    /**
     * Replaces any earlier listener. The click covers the whole view bounds, not just the circle.
     */
    fun setOnScatterClickListener(block: () -> Unit) {
        this@ScatterView.setOnClickListener {
           block()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Parsed on every draw. An invalid colour string throws here rather than when it is
        // stored.
        mPaint.color = Color.parseColor(mColorString)
        canvas.drawCircle(centerX, centerY, mRadius, mPaint)
    }
}
