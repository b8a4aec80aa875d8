/*
 * Makes a ViewPager's page changes run for a set time. The constructor uses reflection to swap the
 * pager's private scroller for a FixedScroller, and setDuration changes the time that scroller
 * uses for every scroll it starts.
 */
package com.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes take the given duration.
 */
public class ViewPagerCompat extends ViewPager {

    private final FixedScroller scroller;

    public ViewPagerCompat(Context context) {
        this(context, null);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedScroller(context);
        try {
            // If the field can't be found or set, the stack trace is printed and the pager keeps
            // its own scroller, so setDuration then changes nothing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDuration(int duration) {
        scroller.duration = duration;
    }

    static class FixedScroller extends Scroller {
        int duration = 250;

        FixedScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Ease-out curve (t-1)^5+1: t=0.5 gives 0.96875, so most of the move happens
                    // early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
