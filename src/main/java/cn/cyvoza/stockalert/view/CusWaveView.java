/*
 * Draws three filled, layered waves that scroll sideways forever. onLayout takes the view width as
 * the wave period and (re)starts a looping ValueAnimator, which writes the shared offset field and
 * asks for a redraw. onDraw then rebuilds three quadratic-curve paths from that offset, each with
 * its own amplitude and phase shift, and fills everything below each curve. Attaching restarts the
 * animator only once a width is known, and detaching cancels it.
 */
package cn.cyvoza.stockalert.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CusWaveView extends View {
    private Paint mPaint;
    private Paint mPaint1;
    private Paint mPaint2;
    private Context context;
    private int width = 0;
    private int height = 0;
    /**
     * Resting y of each curve; control points swing above and below it by the matching waveHeight.
     */
    private int baseLine = 60;
    private int baseLine1 = 60;
    private int baseLine2 = 60;
    private int waveHeight = 70;
    private int waveHeight1 = 80;
    private int waveHeight2 = 75;
    private float offset = 0; // 偏移量
    /**
     * Length in pixels of one full crest-plus-trough period, set to the view width in onLayout;
     * the animator sweeps offset across exactly this range so the loop has no visible jump.
     */
    private int waveWidth; // 波形宽度
    private ValueAnimator valueAnimator;

    public CusWaveView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Cancels any running animator first so that only one animator writes offset. The new one
     * moves offset linearly from 0 to waveWidth every 3500 ms and repeats without end (repeat
     * count -1).
     */
    private void updateXControl() {
        if (valueAnimator != null)
            valueAnimator.cancel();
        valueAnimator = ValueAnimator.ofFloat(0, waveWidth);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                offset = value;
                postInvalidate();
            }
        });
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setDuration(3500);
        valueAnimator.start();
    }

    /**
     * Painted back to front: the layer shifted by half a period, then the one shifted by a
     * quarter, then the unshifted front layer, which covers the other two wherever it overlaps
     * them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPath(waveHeight1, waveWidth / 2), mPaint1);
        canvas.drawPath(getPath(waveHeight2, waveWidth / 4), mPaint2);
        canvas.drawPath(getPath(waveHeight, 0), mPaint);
    }

    /**
     * 获取Path2
     */
    private Path getPath2() {
        // Same construction as getPath, but with segments a third of waveWidth, seven of them (i =
        // -4 to 2), using baseLine2 and waveHeight2.
        int seriesW = waveWidth / 3;
        Path path3 = new Path();
        path3.moveTo(-4 * seriesW, baseLine2); // y轴起始点

        for (int i = -4; i < 3; i++)
            path3.quadTo(i * seriesW + seriesW / 2 + offset, getWaveHeigh2(i), i * seriesW + seriesW + offset, baseLine2); // x轴的位移 就是offset偏移量
        path3.lineTo(width, height);
        path3.lineTo(0, height);
        path3.close();
        return path3;
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#CBC1E8"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(Color.parseColor("#341849"));
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setAntiAlias(true);

        mPaint2 = new Paint();
        mPaint2.setColor(Color.parseColor("#491873"));
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only on re-attach, when an earlier layout has already set waveWidth; the first start
        // comes from onLayout.
        if (waveWidth > 0)
            updateXControl();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further postInvalidate calls once the view has left the window.
        if (valueAnimator != null)
            valueAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();

        waveWidth = width;
        updateXControl();
    }

    /**
     * Segments are half a period wide (h = waveWidth/2). Five segments run from i = -3 to 1, each
     * ending back on baseLine with its control point at the segment's middle. For a width of 1000,
     * h = 500, so the first control x is -1250 + offset + offest. The last two lines drop to the
     * bottom corners so that close fills everything under the curve.
     */
    private Path getPath(int waveHeight, int offest) {
        int waveWidth = this.waveWidth / 2;
        Path path2 = new Path();
        path2.moveTo(-3 * waveWidth, baseLine); // y轴起始点

        for (int i = -3; i < 2; i++)
            path2.quadTo(i * waveWidth + waveWidth / 2 + offset + offest, getWaveHeigh(i, waveHeight), i * waveWidth + waveWidth + offset + offest, baseLine); // x轴的位移 就是offset偏移量
        path2.lineTo(width, height);
        path2.lineTo(0, height);
        path2.close();
        return path2;
    }

    /**
     * 获取波峰波谷
     */
    private int getWaveHeigh(int i, int waveHeight) {
        // Java's % gives -1 for negative odd i, so only even i counts as a crest. For example, i =
        // -2 gives 60 - 70 = -10 (above the top edge), and i = -3 gives 60 + 70 = 130.
        if (i % 2 == 0) // 控制y轴的波动 判断下次波峰的位置
            return baseLine - waveHeight;
        return baseLine + waveHeight;
    }

    /**
     * 获取Path1
     */
    private Path getPath1() {
        int seriesW = waveWidth / 4;
        Path path3 = new Path();
        path3.moveTo(-5 * seriesW, baseLine1); // y轴起始点

        for (int i = -5; i < 4; i++)
            path3.quadTo(i * seriesW + seriesW / 2 + offset, getWaveHeigh1(i), i * seriesW + seriesW + offset, baseLine1); // x轴的位移 就是offset偏移量
        path3.lineTo(width, height);
        path3.lineTo(0, height);
        path3.close();
        return path3;
    }

    /**
     * 获取波峰波谷
     */
    private int getWaveHeigh1(int i) {
        if (i % 2 == 0) // 控制y轴的波动 判断下次波峰的位置
            return baseLine1 - waveHeight1;
        return baseLine1 + waveHeight1;
    }

    /**
     * 获取波峰波谷
     */
    private int getWaveHeigh2(int i) {
        if (i % 2 == 0) // 控制y轴的波动 判断下次波峰的位置
            return baseLine2 - waveHeight2;
        return baseLine2 + waveHeight2;
    }
}
