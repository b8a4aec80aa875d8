/*
 * Builds one equal-width TextView per title in a horizontal LinearLayout inside this scroll view
 * and ties the row to a ViewPager. Tapping a tab sets the pager's page, and each page selection
 * recolours the tabs and redraws. updateTabs gives the tab at the pager's current index the select
 * colour and the rest the unselect colour, and onDraw underlines that same tab. The titles start
 * empty, so no tabs exist until setViewPager is called.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of titles over a ViewPager: a tap turns to that page, and the current page's title is
 * coloured and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only child of the scroll view; it holds the tab TextViews in title order, so a child
     * index equals a page index.
     */
    private final LinearLayout tabs;
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private String[] titles = new String[0];
    private int selectColor = Color.parseColor("#F45D50");
    private int unselectColor = Color.parseColor("#666666");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets this ViewGroup run onDraw, where the underline is painted.
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the viewport width, so the weight-1 tabs fill the bar when they
        // fit.
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        this.titles = titles;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        // 12dp of side padding in pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            // position is a final copy of i, so each lambda keeps its own page index.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 shares the row equally, e.g. four tabs get a quarter each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateTabs();
    }

    private void updateTabs() {
        // Before a pager is set, tab 0 counts as the current one.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? selectColor : unselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        // Skips the underline when there are no tabs or the pager's page lies beyond the titles,
        // where getChildAt would return null.
        if (current < tabs.getChildCount()) {
            View tab = tabs.getChildAt(current);
            float h = 2 * getResources().getDisplayMetrics().density;
            indicator.setColor(selectColor);
            // A 2dp bar along the bottom edge spans the middle half of the tab; for a tab from 0
            // to 200 px it runs from 50 to 150 px.
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - h,
                    tab.getRight() - tab.getWidth() / 4f, getHeight(), indicator);
        }
    }
}
