/*
 * ListView that measures itself tall enough for all its rows instead of scrolling, for use inside
 * another scrolling container.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AnalystListView extends ListView {

    public AnalystListView(Context context) {
        super(context);
    }

    public AnalystListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalystListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Largest size a MeasureSpec can carry, since its top two bits hold the mode; AT_MOST lets
        // the list report the full height of its items.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        setMeasuredDimension(widthMeasureSpec, expandSpec);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
