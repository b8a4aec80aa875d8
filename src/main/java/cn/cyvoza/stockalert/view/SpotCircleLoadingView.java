/*
 * Draws eight grey dots evenly spaced round a circle and gives each an alpha set by how many steps
 * its index lies past a moving head dot. A ValueAnimator counts from 0 to 8 every 800 ms without
 * end, updates head and invalidates. The animator runs from attach to detach, so onDraw only reads
 * head.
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
 * A loading spinner: eight dots on a circle, the brightest going round while the view shows.
 */
public class SpotCircleLoadingView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animated value reaches 8 at the end of each cycle; the modulo in the listener folds that
     * back to 0, so head stays within 0 to 7.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, DOTS);
    private int head;

    public SpotCircleLoadingView(Context context) {
        this(context, null);
    }

    public SpotCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            head = (int) a.getAnimatedValue() % DOTS;
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a size from the layout it takes 40dp.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 40dp default when the spec is unspecified, caps it at an at-most
        // limit, and takes an exact size as given.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detach stops updates from invalidating a view that is off the window;
        // a later attach starts the animator again.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The dot radius is a sixth of the outer radius, and the centres sit at r minus dot, so
        // each dot touches the edge; e.g. a 120 px view gives r 60, dot 10 and centres 50 px from
        // the middle.
        float dot = r / 6;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // The dot k indices past head (mod 8) gets 255 minus 25k: the head is 255, the next
            // index 230, and the index just before head 80.
            paint.setAlpha(255 - ((i - head + DOTS) % DOTS) * 25);
            canvas.drawCircle((float) (getWidth() / 2f + (r - dot) * Math.cos(angle)),
                    (float) (getHeight() / 2f + (r - dot) * Math.sin(angle)), dot, paint);
        }
    }
}
