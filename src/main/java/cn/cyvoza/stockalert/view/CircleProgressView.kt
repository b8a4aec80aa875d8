/*
 * Renders a ring-shaped progress gauge with the same geometry as CircleDownProgressView but with
 * its own day and night gradient colors. onDraw fits a square of the view's smaller side at the
 * top-left. It strokes a background circle in a theme color read from XmlDb on every draw, then
 * strokes a gradient arc from the top whose sweep is mProgress / maxProgress of a full turn. The
 * progress setters store the value and request a redraw, and setMaxProgress only affects the next
 * draw.
 */
package cn.cyvoza.stockalert.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.cyvoza.stockalert.db.XmlDb

import java.util.Locale

class CircleProgressView(private val mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {

    /**
     * Full-scale value; the sweep is mProgress divided by this, times 360.
     */
    private var maxProgress = 100f
    private val mCircleLineStrokeWidth = 30f
    // 画圆所在的矩形区域
    private val mRectF: RectF
    /**
     * The background ring is thinner than the 30 px arc, so the arc covers it where both are
     * drawn.
     */
    private val mBgCircleStrokeWidth = 10f
    private val mTxtStrokeWidth = 2
    private var type: Int = 0
    private var isDay: Boolean = true
    //当前进度
    private var mProgress: Float = 0f
    //画笔
    private val mPaint: Paint
    private val mPaint2: Paint

    fun getMaxProgress(): Float {
        return maxProgress
    }

    fun setMaxProgress(total: Float) {
        this.maxProgress = total
    }

    fun getProgress(): Float {
        return mProgress
    }

    private var mColor = Color.rgb(0xf8, 0x60, 0x30)

    init {
        mRectF = RectF()
        mPaint = Paint()
        mPaint2 = Paint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Squaring keeps the arc circular rather than elliptical: a 180x400 view is drawn as a
        // 180x180 ring at the top-left.
        var width = width
        var height = this.height
        if (width != height) {
            width = Math.min(width, height)
            height = width
            ;      // 保证它是个正方形
        }

        val db = XmlDb.open(context)
        isDay = db.get("isDay", true)
        if (isDay) {
            mPaint.color = Color.parseColor("#E3E3E3")
        } else {
            mPaint.color = Color.parseColor("#262B3E")
        }

        mPaint.isAntiAlias = true
        mPaint.strokeWidth = mBgCircleStrokeWidth
        mPaint.style = Paint.Style.STROKE
        mPaint2.isAntiAlias = true// 消除锯齿
        mPaint2.color = Color.rgb(233, 233, 233)
        mPaint2.style = Paint.Style.STROKE

        val max = dp2px(mContext, 28f)

        // For a 180 px square the arc bounds are 15..165, so half of the 30 px stroke on each side
        // reaches the square's edges.
        mRectF.left = mCircleLineStrokeWidth / 2 // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2 // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2 // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2 // 右下角y

        val radius = (width / 2).toFloat()
        // 先画原始圆环
        canvas.drawCircle(radius, (height / 2).toFloat(), radius - mCircleLineStrokeWidth / 2, mPaint)
        val colorStart: Int
        val colorEnd: Int
        if (isDay) {
            colorStart = Color.parseColor("#f45d50")
            colorEnd = Color.parseColor("#FFCFAD")
        } else {
            colorStart = Color.parseColor("#FF4A68")
            colorEnd = Color.parseColor("#FF724A")
        }
        val mColors = intArrayOf(colorStart, colorEnd)

        // 设置给画笔
        // 前两个参数表示渐变起点的x、y
        // 接着两个参数表示渐变终点的x、y
        // 然后是渐变的颜色
        // 再是颜色分布的位置
        // 最后是渐变模型
        val mShader = LinearGradient(
                radius, 0f,
                width.toFloat(), height.toFloat(),
                mColors, null, Shader.TileMode.CLAMP)
        // The gradient line goes from the top center to the bottom-right corner; positions past
        // either end take the end color because of CLAMP.
        mPaint2.shader = mShader
        mPaint2.color = mColor// 颜色
        mPaint2.strokeWidth = mCircleLineStrokeWidth
        mPaint2.strokeCap = Paint.Cap.SQUARE

        // 这里要用到画圆弧，熟悉坐标系的同学都知道，它这里的坐标系是你们去原点计量的，可以是负值
        // 第一个参数是个RectF类，表示一个矩形的四个点，因为圆弧一般是个椭圆，所以要用这个矩形的四个点
        // 第二个参数是 圆弧起始角度
        // 第三个参数 是 圆弧度数，如果是负值，那么他就是逆时针画圆点
        // 第四个参数 是 是否显示半径
        // 第五个参数 表示画笔
        canvas.drawArc(mRectF, -90f, mProgress / maxProgress * 360f, false, mPaint2)
        String.format(Locale.CHINA, "%.2f%%", mProgress)
    }


    //    线程里更新进度
    fun setProgressNotInUiThread(progress: Int) {
        this.mProgress = progress.toFloat()
        // Safe to call off the UI thread because postInvalidate hands the redraw to the UI thread.
        this.postInvalidate()
    }


    /**
     * dp 2 px
     *
     * @param context
     * @param dpVal
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.resources.displayMetrics).toInt()
    }

    fun setProgress(progress: Float) {
        this.mProgress = progress
        // invalidate is for the UI thread; other threads use setProgressNotInUiThread.
        invalidate()
    }

    fun setRoundColor(color: Int) {
        // Not followed by a redraw, so the color is applied on the next onDraw.
        mColor = color
    }

}
