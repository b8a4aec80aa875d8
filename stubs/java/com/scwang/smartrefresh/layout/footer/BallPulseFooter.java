// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers: a
// pull-to-refresh and load-more layout that calls the app's listeners.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/** Three balls: in the normal color when idle, in the animating color while loading. */
public class BallPulseFooter extends InternalAbstract implements RefreshFooter {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.rgb(238, 238, 238);
    private int mAnimatingColor = Color.rgb(224, 224, 224);
    private boolean mLoading;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    public BallPulseFooter setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
        return this;
    }

    public BallPulseFooter setAnimatingColor(int color) {
        mAnimatingColor = color;
        invalidate();
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 1) {
            setNormalColor(colors[1]);
            setAnimatingColor(colors[0]);
        } else if (colors.length > 0) {
            setNormalColor(colors[0]);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mLoading = true;
        invalidate();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mLoading = false;
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 12f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Loading only switches the fill color. The three balls are drawn still and at one size,
        // whereas the library's footer scales them in turn with a running animation.
        mPaint.setColor(mLoading ? mAnimatingColor : mNormalColor);
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * radius * 3f, cy, radius, mPaint);
        }
    }
}
