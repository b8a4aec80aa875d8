/*
 * Draws an open polyline through five points whose coordinates are set from outside, with a 2px
 * orange stroke by default. startDrawLine swaps in new point arrays, can change the colour by a
 * code from 1 to 3, and requests a redraw; onDraw then joins the points in index order.
 */
package cn.cyvoza.stockalert.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyLineView extends View {

    public Paint paint;

    public MyLineView(Context context) {
        super(context);
        initPaint();
    }

    public MyLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }


    /**
     * Both arrays start at all zeros, so nothing visible is drawn before startDrawLine; the arrays
     * are replaced by reference, not copied, so later changes made by the caller show on the next
     * draw.
     */
    public float[] xpoints = {0, 0, 0, 0, 0};  //传进来的x
    public float[] ypoints = {0, 0, 0, 0, 0};   //传进来的y

    public MyLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);    //宽度
        paint.setColor(Color.parseColor("#FA8919"));       //颜色，默认橙色
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLineData(canvas, xpoints, ypoints);

    }

    /**
     * 绘制折线
     *
     * @param canvas
     */

    public void drawLineData(Canvas canvas, float[] xpoints, float[] ypoints) {
        // Reads indices 0 to 4 of each array, so both must hold at least five values, and any
        // points beyond these are ignored.
        canvas.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1], paint);
        canvas.drawLine(xpoints[1], ypoints[1], xpoints[2], ypoints[2], paint);
        canvas.drawLine(xpoints[2], ypoints[2], xpoints[3], ypoints[3], paint);
        canvas.drawLine(xpoints[3], ypoints[3], xpoints[4], ypoints[4], paint);
    }

    public void startDrawLine(int temp, float[] xpoints, float[] ypoints) {
        // Codes other than 1, 2 or 3 keep whatever colour the paint already has.
        if (temp == 1) {
            paint.setColor(Color.parseColor("#F45D50"));
        } else if (temp == 2) {
            paint.setColor(Color.parseColor("#E6B600"));
        } else if (temp == 3) {
            paint.setColor(Color.parseColor("#19A2DC"));
        }
        this.xpoints = xpoints;
        this.ypoints = ypoints;
        // invalidate must be called on the UI thread, unlike postInvalidate.
        invalidate();
    }


    public void startDrawLine(float[] xpoints, float[] ypoints) {
        this.xpoints = xpoints;
        this.ypoints = ypoints;
        invalidate();
    }

}
