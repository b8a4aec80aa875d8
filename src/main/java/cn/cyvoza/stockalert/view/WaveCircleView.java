/*
 * Draws two filled circles at the centre. Each one's radius grows from 0 to half the shorter side
 * while its alpha falls to 0, and the two run half a cycle apart. start creates a 1500 ms
 * ValueAnimator that repeats without end and sets phase; stop cancels and drops it and resets
 * phase to 0. The animator is not tied to attach or detach, so only stop ends it.
 */
package cn.cyvoza.stockalert.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circles that spread out from the centre and fade, in the given colour, while started.
 */
public class WaveCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;
    private float phase;
    private ValueAnimator animator;

    public WaveCircleView(Context context) {
        super(context);
    }

    public WaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void start() {
        // A second start while running is ignored, so repeated calls never stack animators.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // At phase 0 one circle has radius 0, and the other is at half size and half alpha, so a
        // stopped view still shows a circle.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 2; i++) {
            // The second circle runs half a cycle ahead: at phase 0.7 the first is at 0.7, and the
            // second is at (0.7 + 0.5) % 1 = 0.2, with radius 0.2 of max and alpha 204.
            float p = (phase + i / 2f) % 1f;
            // setColor also sets alpha from the colour, so the fade has to be applied after it.
            paint.setColor(color);
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, paint);
        }
    }
}
