/*
 * Draws a circular progress ring: a thin background circle and, over it, a thick gradient arc that
 * sweeps clockwise from the top in proportion to mProgress / maxProgress. Every onDraw reads the
 * "isDay" flag from XmlDb and picks the day or night colors, so a theme change shows on the next
 * redraw. Callers update the value with setProgress on the UI thread or setProgressNotInUiThread
 * from other threads.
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

class CircleDownProgressView(private val mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {

    /**
     * Divisor for the sweep angle, so progress equal to this value draws a full 360 degree arc.
     */
    private var maxProgress = 100f
    /**
     * Width of the progress arc; half of it insets mRectF so the thick stroke stays inside the
     * view.
     */
    private val mCircleLineStrokeWidth = 30f
    // 画圆所在的矩形区域
    private val mRectF: RectF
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

    private var mColor = Color.rgb(248, 96, 48)

    init {
        mRectF = RectF()
        mPaint = Paint()
        mPaint2 = Paint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing uses a square of the smaller side anchored at the top-left; for a 300x200 view
        // both become 200 and the ring fills x 0..200.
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

        // With a 200 px side the arc rectangle runs 15..185, so the 30 px stroke spans exactly
        // 0..200.
        mRectF.left = mCircleLineStrokeWidth / 2 // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2 // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2 // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2 // 右下角y

        // Half the side serves as the center x and, minus the half-stroke inset, as the ring
        // radius, so both rings share one centerline.
        val radius = (width / 2).toFloat()
        // 先画原始圆环
        canvas.drawCircle(radius, (height / 2).toFloat(), radius - mCircleLineStrokeWidth / 2, mPaint)
        val colorStart: Int
        val colorEnd: Int
        if (isDay) {
            colorStart = Color.parseColor("#21BB7D")
            colorEnd = Color.parseColor("#C7E9C5")
        } else {
            colorStart = Color.parseColor("#38A989")
            colorEnd = Color.parseColor("#0C9C4E")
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
        // postInvalidate queues the redraw on the UI thread, so this may be called from a worker
        // thread.
        this.mProgress = progress.toFloat()
        this.postInvalidate()
    }


    /**
     * dp 2 px
     *
     * @param context
     * @param dpVal
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        // The result is truncated: 28 dp at density 2.5 gives 70 px, and 10.5 dp at density 1.5
        // gives 15 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.resources.displayMetrics).toInt()
    }

    fun setProgress(progress: Float) {
        this.mProgress = progress
        invalidate()
    }

    fun setRoundColor(color: Int) {
        // Only stores the color; no redraw is requested, so it takes effect on the next onDraw.
        mColor = color
    }
}
