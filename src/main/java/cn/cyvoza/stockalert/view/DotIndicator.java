/*
 * Draws a horizontal row of page-indicator dots as ImageViews. Count, size and spacing come from
 * XML attributes, and initIndicator can rebuild the row. setIndicator gives the dot at the given
 * position the selected image and all others the unselected one, using one drawable pair for day
 * and another for night. setUpWithViewPager calls setIndicator whenever the pager selects a page.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DotIndicator extends LinearLayout {

    private Context context;
    private int length;
    private int srcWidth;
    private int srcHeight;
    private int interval;
    private Drawable drawableCheck;
    private Drawable drawableUnCheck;
    private boolean isDay;

    private List<ImageView> views;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The day or night state read here only affects the first highlight made in init. Later
        // calls pass their own flag.
        isDay = CommonUtils.getIsDay(context);

        // indices into R.styleable.DotIndicator
        TypedArray manager = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator);
        // With the default of 0, no dots are created until initIndicator is called.
        length = manager.getInt(1, 0);

        interval = manager.getDimensionPixelSize(0, dp2px(5));
        drawableCheck = SkinCompatResources.getInstance().getDrawable(R.drawable.media_indication_unfocus2);
        drawableUnCheck = SkinCompatResources.getInstance().getDrawable(R.drawable.media_indication_focus2);
        srcWidth = manager.getDimensionPixelSize(5, dp2px(10));
        srcHeight = manager.getDimensionPixelSize(3, dp2px(3));
        manager.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        init();
    }

    private void init() {
        views = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(srcWidth, srcHeight);
            // Only dots after the first get a left margin, so spacing sits between dots. For
            // example, three 10 dp dots with 5 dp spacing take 40 dp in all.
            if (i != 0) params.setMargins(interval, 0, 0, 0);
            img.setLayoutParams(params);
            img.setImageDrawable(drawableUnCheck);
            addView(img);
            views.add(img);
        }
        // Highlights the first dot. With no dots, the range check in setIndicator makes this do
        // nothing.
        setIndicator(0, isDay);
    }

    /**
     * @param length drawable个数
     */
    public void initIndicator(int length) {
        // A negative count is ignored. A count of zero clears the row and leaves no dots.
        if (length < 0) return;
        removeAllViews();
        this.length = length;
        init();
    }

    /**
     * 关联viewPager，自动设置indicator
     */
    public void setUpWithViewPager(ViewPager viewPager, final boolean isDay) {
        // A null pager is ignored. Each call adds one more listener, which uses the isDay value
        // given in that call.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // nothing
                }

                @Override
                public void onPageSelected(int position) {
                    setIndicator(position, isDay);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // nothing
                }
            });
        }
    }

    /**
     * A position outside the current dots is ignored. Otherwise every dot is reset, so exactly one
     * is highlighted.
     */
    public void setIndicator(int position, boolean isDay) {
        if (position >= 0 && position < views.size()) {
            for (int i = 0; i < views.size(); i++) {
                if (isDay) {
                    if (i == position) {
                        views.get(i).setImageResource(R.drawable.media_indication_unfocus2);
                    } else {
                        views.get(i).setImageResource(R.drawable.media_indication_focus2);
                    }
                } else {
                    if (i == position) {
                        views.get(i).setImageResource(R.drawable.media_indication_focus3);
                    } else {
                        views.get(i).setImageResource(R.drawable.media_indication_unfocus3);
                    }
                }
            }
        }
    }

    // dp转px
    private int dp2px(int dp) {
        // Converts using the screen density. For example, 5 dp becomes 10 px at a density of 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
