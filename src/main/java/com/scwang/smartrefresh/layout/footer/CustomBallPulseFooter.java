/*
 * A refresh-layout footer that inflates a layout holding a ball-pulse footer and a title text, and
 * shows one or the other depending on whether more data exists. While more data remains, animation
 * and finish calls are passed on to the ball-pulse footer. Once there is no more data, they do
 * nothing and the title is shown instead.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 自定义加载更多
 */
@SuppressWarnings("unused")
public class CustomBallPulseFooter extends InternalAbstract implements RefreshFooter {
    private BallPulseFooter ball_pulse;
    private TextView srl_classics_title;
    public CustomBallPulseFooter(Context context) {
        this(context, null);
    }

    public CustomBallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View view = View.inflate(context, R.layout.cus_ballpulse_footer, this);
        ball_pulse = view.findViewById(R.id.ball_pulse);
        srl_classics_title = view.findViewById(R.id.srl_classics_title);
    }

    /**
     * Starts false to match the initial state of the inflated views, so the first call with false
     * changes nothing.
     */
    protected boolean mNoMoreData = false;
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        //如果没有更多数据了依然要隐藏ball_pulse
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            // Switching the two views happens only when the state actually changes, and true is
            // returned either way.
            if(noMoreData){
               srl_classics_title.setVisibility(VISIBLE);
               ball_pulse.setVisibility(GONE);
            } else {
                srl_classics_title.setVisibility(GONE);
                ball_pulse.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        if (!mNoMoreData) {
            ball_pulse.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!mNoMoreData) {
            return ball_pulse.onFinish(layout, success);
        }
        // With no more data, the ball footer's finish value is not used; 0 is returned instead.
        return 0;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(int... colors) {
        ball_pulse.setPrimaryColors(colors);
    }

    /**
     * These setters return the inner ball-pulse footer, not this footer, so chained calls act on
     * the inner view.
     */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style){
        ball_pulse.setSpinnerStyle(style);
        return ball_pulse;
    }



    public BallPulseFooter setNormalColor(int color) {
        ball_pulse.setNormalColor(color);
        return ball_pulse;
    }

    public BallPulseFooter setAnimatingColor(int color) {
        ball_pulse.setAnimatingColor(color);
        return ball_pulse;
    }
}
