/*
 * Makes the grid report the full height of all its rows instead of scrolling itself, so it can sit
 * inside another scrolling view.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按全部内容展开的GridView，用于嵌套在滚动控件中
 */
public class TargetGridView extends GridView {

    public TargetGridView(Context context) {
        super(context);
    }
    public TargetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TargetGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec.
        // With AT_MOST, the grid may grow up to that size, so it measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        setMeasuredDimension(widthMeasureSpec, expandSpec);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
