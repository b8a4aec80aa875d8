/*
 * Draws a ring split into two arcs around a filled centre disc, showing one rate as a share of the
 * circle. setCorrectRate clamps the rate to 0..1, turns it into a sweep angle and requests a
 * redraw. onLayout sizes the arc box and the disc radius from the view's size, and onDraw paints
 * the disc and then both arcs from those values.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvoza.stockalert.R;

/**
 * 圆圈
 */
public class RingView extends View {
    private float radius;// 圆半径
    RectF rectF;
    float sweepAngleRed;// 涨角度
    float sweepAngleGreen;// 跌角度
    Paint paintWhite;// 中心白色圆
    Paint paintRed;// 涨色
    Paint paintGreen;// 跌色
    Context context;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Arc box is inset 15dp on each side; with the 30dp stroke centred on it, the ring fills
        // the outer 30dp of the view.
        rectF = new RectF(0 + dp2px(15), 0 + dp2px(15), getWidth() - dp2px(15), getHeight() - dp2px(15));
        // The disc reaches to 28dp from the edge, 2dp under the ring's inner edge, so no gap
        // shows; e.g. 200px wide at density 1 gives radius (200 - 56) / 2 = 72.
        radius = (getWidth() - dp2px(28) * 2) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use the width, while the arc box uses the height, so the disc
        // sits inside the ring only when the view is square.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, paintWhite);
        canvas.drawArc(rectF, 0, sweepAngleRed, false, paintRed);
        // Starts 1 degree early and sweeps 2 degrees extra, so it overlaps both ends of the first
        // arc and leaves no seam; at rate 0.25 the first arc covers 0..90 and this one 89..361.
        canvas.drawArc(rectF, sweepAngleRed - 1, 360 - sweepAngleRed + 2, false, paintGreen);
    }

    public void init() {
        paintRed = new Paint();
        paintRed.setAntiAlias(true);
        paintRed.setStyle(Paint.Style.STROKE);
        paintRed.setColor(context.getResources().getColor(R.color._f45d50));
        paintRed.setStrokeWidth(dp2px(30));

        paintGreen = new Paint();
        paintGreen.setAntiAlias(true);
        paintGreen.setStyle(Paint.Style.STROKE);
        paintGreen.setColor(context.getResources().getColor(R.color._21BB7D));
        paintGreen.setStrokeWidth(dp2px(30));

        paintWhite = new Paint();
        paintWhite.setAntiAlias(true);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setColor(context.getResources().getColor(R.color.white_));
    }

    private int dp2px(int value) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * value);
    }

    // 正确率（0~1）
    public void setCorrectRate(float correctRate) {
        if (correctRate < 0) {
            correctRate = 0;
        }
        if (correctRate > 1) {
            correctRate = 1;
        }
        // drawArc measures 0 at the 3 o'clock position and runs clockwise, so e.g. rate 0.5 fills
        // the lower half, 0..180.
        sweepAngleRed = 360 * correctRate;
        sweepAngleGreen = sweepAngleRed - 360;
        invalidate();
    }

}
