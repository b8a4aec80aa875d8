/*
 * Draws one horizontal dashed line across the view's vertical middle, with a 2 px stroke in a
 * color resource.
 */
package cn.cyvoza.stockalert.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.cyvoza.stockalert.R

class DashUpdateLine(private val mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {
    private val mPaint: Paint

    init {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = getResources().getColor(R.color._D7D7D7)
        mPaint.strokeWidth = 2f
        // The dash pattern is 5 px on and 5 px off, starting at phase 0.
        mPaint.pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
    }

    override fun onDraw(canvas: Canvas) {

        val y: Int = height / 2
        // Moves this view to a software layer before the dashed line is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        canvas.drawLine(0f, y.toFloat(), width.toFloat(), y.toFloat(), mPaint)
    }
}
