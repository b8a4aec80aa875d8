/*
 * Draws a single horizontal dashed line across the full width at half the view's height. It uses
 * the dash_blue_line colour, a 2 px stroke and 5 px dashes with 5 px gaps.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvoza.stockalert.R;

public class DashBlueLineView extends View {
    private Paint mPaint;

    public DashBlueLineView(Context context) {
        this(context, null);
    }

    public DashBlueLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DashBlueLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.dash_blue_line));
        mPaint.setStrokeWidth(2);
        mPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int y = getHeight() / 2;
        // The view switches itself to a software layer so that the dash path effect is applied
        // when the line is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        canvas.drawLine(0, y, getWidth(), y, mPaint);
    }
}
