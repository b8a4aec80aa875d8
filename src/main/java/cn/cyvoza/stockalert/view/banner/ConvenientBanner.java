/*
 * Holds a CBLoopViewPager whose adapter repeats the data LOOPS times, with a row of indicator dots
 * along the bottom. setPages installs the adapter and jumps to the middle copy of the first item.
 * Pages, dots and item clicks each map a pager index back to a data index with % data.size().
 * startTurning posts a Runnable on the main looper that moves one page ahead and reposts itself
 * while turning is on and there are at least two items. setPageIndicator builds the dots, and
 * setPages reruns it so the dot count follows the data.
 */
package cn.cyvoza.stockalert.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that loops through its pages (one per data item, made by the holders of the
 * creator), turns to the next page every interval while turning, and marks the current page in
 * a row of indicator dots.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * setPageIndicatorAlign maps each value to a horizontal Gravity for the dot row.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Pages in the pager for each data item, so that it can be swiped a long way both ways. */
    private static final int LOOPS = 300;

    private final CBLoopViewPager viewPager;
    private final LinearLayout indicators;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * setPages turns a null list into an empty one, so the size checks below never see null.
     */
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicatorRes;
    private OnItemClickListener itemClickListener;
    private long turningTime;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the runnable returns without reposting, so turning stays off
            // until startTurning is called again.
            if (turning && data.size() > 1) {
                // Relies on the many copies in the adapter; e.g. with 3 items the pager starts at
                // page 450 of 900 and can move ahead 449 times.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        // Added first, so the indicator row added after it is drawn on top.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dot row sits 8dp above the bottom edge.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicators, params);
        // This second listener, besides the one inside CBLoopViewPager, updates the dots from
        // getCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator();
            }
        });
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.data = data == null ? new ArrayList<T>() : data;
        // Set before the adapter, so the pager's own listener maps indices with the new count.
        viewPager.setRealCount(this.data.size());
        // A new adapter is made on each call; it reads the data and creator fields as they are
        // now.
        viewPager.setAdapter(new LoopAdapter());
        // Starts in the middle, on the first item.
        if (!this.data.isEmpty()) {
            // E.g. with 4 items, LOOPS / 2 is 150, so the pager starts at page 600, and 600 % 4 =
            // 0 is the first item, with 599 pages to its left.
            viewPager.setCurrentItem(this.data.size() * (LOOPS / 2), false);
        }
        // Rebuilds the dots only if an indicator was set earlier, so a call made before the data
        // arrived gets its dots here.
        if (indicatorRes != null) setPageIndicator(indicatorRes);
        return this;
    }

    /** res[0] marks the other pages, res[1] the current one. */
    public ConvenientBanner setPageIndicator(int[] res) {
        indicatorRes = res;
        // Old dots are cleared first so repeated calls never duplicate them; one ImageView per
        // data item then follows, with 3dp side padding.
        indicators.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            int pad = (int) (3 * getResources().getDisplayMetrics().density);
            dot.setPadding(pad, 0, pad, 0);
            indicators.addView(dot);
        }
        // The new dots have no image until markIndicator sets one.
        markIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicators.getLayoutParams();
        // Any other value, including null, falls back to centring the row.
        int horizontal = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        // BOTTOM is kept so the row stays along the bottom whichever side is chosen, and the 8dp
        // margin from the constructor remains.
        params.gravity = Gravity.BOTTOM | horizontal;
        indicators.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        // true asks the pager to draw its pages from last to first, as
        // ViewPager.setPageTransformer defines.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner startTurning(long turningTime) {
        // Clearing any pending turn first leaves one chain of posts even if this is called twice;
        // the first move comes after one full turningTime.
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        handler.postDelayed(turn, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // Drops the pending post; with turning false, the runnable would also return without
        // moving if it ran.
        handler.removeCallbacks(turn);
    }

    private void markIndicator() {
        // No dots are marked before setPageIndicator, and with no data the modulo below would
        // divide by zero.
        if (indicatorRes == null || data.isEmpty()) return;
        // E.g. pager page 601 with 4 items marks dot 1.
        int current = viewPager.getCurrentItem() % data.size();
        for (int i = 0; i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorRes[i == current ? 1 : 0]);
        }
    }

    /**
     * An inner class, so it reads the banner's data, creator and click listener fields live.
     */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // No pages when there is no data, otherwise 300 copies, e.g. 1200 pages for 4 items.
            return data.size() * LOOPS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // E.g. page 602 with 4 items is item 2; index is final, so the click lambda reports
            // the data index.
            final int index = position % data.size();
            // A new holder and view are made for every page the pager instantiates, and none are
            // reused.
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View view = holder.createView(getContext());
            // The holder gets the data index and item, not the pager position.
            holder.UpdateUI(getContext(), index, data.get(index));
            view.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(index);
            });
            // isViewFromObject compares by identity, so the key returned here must be this same
            // view, which destroyItem later removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
