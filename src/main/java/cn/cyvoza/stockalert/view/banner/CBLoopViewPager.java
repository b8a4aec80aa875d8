/*
 * A ViewPager that reports position % realCount to its one selected listener, so a banner that
 * repeats its data many times reports the data index. It reports nothing while realCount is zero.
 */
package cn.cyvoza.stockalert.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager: it tells its selected listener the page index within the banner's data.
 */
public class CBLoopViewPager extends ViewPager {
    private CBLoopViewPagerSelectListener selectedListener;
    private int realCount;

    public CBLoopViewPager(Context context) {
        this(context, null);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectedListener != null && realCount > 0) {
                    // E.g. with 3 items, pager page 451 is reported as 1.
                    selectedListener.onPageSelected(position % realCount);
                }
            }
        });
    }

    public void setSelectedListener(CBLoopViewPagerSelectListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Package-private; ConvenientBanner sets it to the data size in setPages before installing its
     * adapter.
     */
    void setRealCount(int count) {
        realCount = count;
    }
}
