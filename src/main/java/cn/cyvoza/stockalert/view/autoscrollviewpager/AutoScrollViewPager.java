package cn.cyvoza.stockalert.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on; with cycle on
 * it goes from the last page back to the first. A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private boolean cycle = true;
    private boolean running = false;
    private boolean touching = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (!touching && getAdapter() != null && getAdapter().getCount() > 1) {
                int item = getCurrentItem() + 1;
                if (item >= getAdapter().getCount()) {
                    if (cycle) setCurrentItem(0, false);
                } else {
                    setCurrentItem(item, true);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    /** Starts, with the first move after delay milliseconds. */
    public void startAutoScroll(long delay) {
        handler.removeCallbacks(next);
        running = true;
        handler.postDelayed(next, delay);
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(next);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
