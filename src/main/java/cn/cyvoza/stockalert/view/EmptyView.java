/*
 * A centred text view with 30 dp padding on every side showing the no-data message; both
 * constructors end in the same setup.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.cyvoza.stockalert.util.DisplayUtils;

/**
 * What a list shows when it has no rows.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // dip2px turns the 30 dp into pixels for this screen's density.
        int pad = DisplayUtils.dip2px(context, 30f);
        setPadding(pad, pad, pad, pad);
        setText("暂无数据");
    }
}
