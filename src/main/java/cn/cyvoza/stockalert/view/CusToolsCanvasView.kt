package cn.cyvoza.stockalert.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.highlight.Highlight

/**
 * The tool bar for drawing lines on the K-line chart: the line's colour, dash style and width,
 * and deleting the chosen line. The chart's drawing events reach the same listener.
 */
class CusToolsCanvasView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface OnItemClick {
        fun colorClick() {}
        fun lineEffectClick() {}
        fun lineWidthClick() {}
        fun deleteClick() {}
        fun onDoArrowRequest() {}
        fun onDoRequest(addNum: Int?) {}
        fun onDrawPloyLine(highlights: ArrayList<Highlight>) {}
        fun onTouchChanged() {}
        fun onMagnifierDraw() {}
        fun lockYoffset() {}
    }

    private var onItemClick: OnItemClick? = null
    private val colorSwatch = TextView(context)

    /** The chart's vertical offset while the drawing is locked to it. */
    private var lockDy = 0f

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addTool(colorSwatch, "颜色") { onItemClick?.colorClick() }
        addTool(TextView(context), "线型") { onItemClick?.lineEffectClick() }
        addTool(TextView(context), "线粗") { onItemClick?.lineWidthClick() }
        addTool(TextView(context), "删除") { onItemClick?.deleteClick() }
        setSelectedColor(Color.parseColor("#FF333333"))
    }

    private fun addTool(view: TextView, text: String, click: () -> Unit) {
        view.text = text
        view.gravity = Gravity.CENTER
        view.setOnClickListener { click() }
        addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    /** Shows the chosen colour on the colour tool. */
    fun setSelectedColor(color: Int) {
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        dot.setColor(color)
        val size = (12 * resources.displayMetrics.density).toInt()
        dot.setSize(size, size)
        colorSwatch.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null)
    }

    fun setLockDy(dy: Float) {
        lockDy = dy
    }
}
