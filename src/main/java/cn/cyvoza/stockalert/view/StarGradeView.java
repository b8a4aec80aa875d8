/*
 * Shows a grade as a row of icons: an integer score is turned into a level, and the level is drawn
 * with sun, moon and star images inside the inflated ll_grade container, or as a "0" label when
 * the level is zero. setLevleTitleState stores the title mode and toggles the top and bottom
 * labels. initData reads that stored mode when styling the "0" label, so the mode should be set
 * before initData is called. Each initData call clears the container, rebuilds it, and may notify
 * an optional OnGradeListener according to the kind of icon the level reaches.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

/**
 * 等级星星控件
 */

public class StarGradeView extends LinearLayout {
    private Context context;
    private LinearLayout ll_grade;
    private TextView tv_levle_top;
    private TextView tv_levle_bottom;
    private View rootView;
    private int textState = 0;//0:隐藏title,1:title在上面，2:title在底部

    public StarGradeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public StarGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StarGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates star_grade with this view as parent, so the layout's children attach directly to
     * this LinearLayout. All three constructors call it, so the three view fields are set before
     * any public method runs.
     */
    private void initView() {
        rootView = View.inflate(context, R.layout.star_grade, this);
        ll_grade = rootView.findViewById(R.id.ll_grade);
        tv_levle_top = rootView.findViewById(R.id.tv_levle_top);
        tv_levle_bottom = rootView.findViewById(R.id.tv_levle_bottom);
    }

    /**
     * Values other than 0, 1 or 2 are still stored in textState but leave both labels as they
     * were; in initData such a value gives the "0" label no explicit colour.
     */
    public void setLevleTitleState(int state) {
        textState = state;
        switch (state) {
            case 0:
                tv_levle_top.setVisibility(GONE);
                tv_levle_bottom.setVisibility(GONE);
                break;
            case 1:
                tv_levle_top.setVisibility(VISIBLE);
                tv_levle_bottom.setVisibility(GONE);
                break;
            case 2:
                tv_levle_top.setVisibility(GONE);
                tv_levle_bottom.setVisibility(VISIBLE);
                break;
        }
    }

    public void initData(int score) {
        // Integer division drops the score's last two digits before the square root, and the cast
        // truncates. Score 0 gives sqrt(4)-2 = 0, 1200 gives sqrt(16)-2 = 2, and 3200 gives
        // sqrt(36)-2 = 4. Level 16 first needs score 32000 (320+4 = 324, root 18).
        int level = (int) (Math.sqrt(score / 100 + 4) - 2);
        // The first icon added reuses this 18dp view with no margin. Every later icon uses
        // layoutParams_s, which adds a 5dp left gap, so the gaps fall only between icons.
        LayoutParams sun_layoutParams = new LayoutParams(DisplayUtils.dip2px(context, 18), DisplayUtils.dip2px(context, 18));
        ImageView sun = new ImageView(context);
        sun.setScaleType(ImageView.ScaleType.FIT_CENTER);
        sun.setLayoutParams(sun_layoutParams);
        LayoutParams layoutParams_s = new LayoutParams(DisplayUtils.dip2px(context, 18), DisplayUtils.dip2px(context, 18));
        layoutParams_s.leftMargin = DisplayUtils.dip2px(context, 5);
        LayoutParams layoutParams_titles = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tv_if_null = new TextView(context);
        tv_if_null.setText("0");
        tv_if_null.setTextSize(16);
        switch (textState) {
            case 0:
                tv_if_null.setVisibility(GONE);
                break;
            case 1:
                tv_if_null.setTextColor(context.getResources().getColor(R.color.gray_d0));
                break;
            case 2:
                tv_if_null.setTextColor(context.getResources().getColor(R.color.white_ff));
                break;
        }
        tv_if_null.setLayoutParams(layoutParams_titles);
        ll_grade.setGravity(Gravity.CENTER);
        // Clearing first means repeated calls replace the icons instead of appending to them.
        ll_grade.removeAllViews();
        // Levels 2 and 3 add two or three stars without calling the listener; of the star-only
        // levels, only level 1 calls getStar.
        if (level == 0) {
            ll_grade.addView(tv_if_null);
        } else if (level < 4 && level > 1) {
            for (int i = 1; i <= level; i++) {
                if (i == 1) {
                    sun.setImageResource(R.drawable.icon_grade_star);
                    ll_grade.addView(sun);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_star);
                    ll_grade.addView(imageView);
                }
            }
        } else if (level == 1) {
            sun.setImageResource(R.drawable.icon_grade_star);
            ll_grade.addView(sun);
            if (onGradeListener != null)
                onGradeListener.getStar();
        } else if (level >= 4 && level < 16) {
            // Four levels make one moon. Level 6 gives 1 moon and 2 stars, and level 15 gives 3
            // moons and 3 stars.
            int moon = level / 4;
            int star = level % 4;
            for (int i = 1; i <= moon; i++) {
                if (i == 1) {
                    sun.setImageResource(R.drawable.icon_grade_moon);
                    ll_grade.addView(sun);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_moon);
                    ll_grade.addView(imageView);
                }
            }
            if (star > 0) {
                for (int i = 1; i <= star; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_star);
                    ll_grade.addView(imageView);
                }
            }
            if (onGradeListener != null)
                onGradeListener.getMoon();
        } else if (level >= 16) {
            // Sixteen levels make one sun, and the remainder then splits as in the moon case. For
            // example, level 21 gives 1 sun, (21%16)/4 = 1 moon and 21%16%4 = 1 star.
            int sunNum = level / 16;
            int moon = (level % 16) / 4;
            int star = (level % 16) % 4;
            for (int i = 1; i <= sunNum; i++) {
                if (i == 1) {
                    sun.setImageResource(R.drawable.icon_grade_sun);
                    ll_grade.addView(sun);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_sun);
                    ll_grade.addView(imageView);
                }
            }
            if (moon > 0) {
                for (int i = 1; i <= moon; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_moon);
                    ll_grade.addView(imageView);
                }
            }
            if (star > 0) {
                for (int i = 1; i <= star; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(layoutParams_s);
                    imageView.setImageResource(R.drawable.icon_grade_star);
                    ll_grade.addView(imageView);
                }
            }
            if (onGradeListener != null)
                onGradeListener.getSun();
        }
    }

    /**
     * Optional; while it is null, initData only draws and notifies no one.
     */
    private OnGradeListener onGradeListener;

    /**
     * @title 等级自增监听
     */
    public interface OnGradeListener {
        void getStar();

        void getMoon();

        void getSun();
    }

    public void setOnGradeListener(OnGradeListener onGradeListener) {
        this.onGradeListener = onGradeListener;
    }
}
