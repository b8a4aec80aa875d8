package cn.cyvoza.stockalert.quote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that hands each change of its scroll position to one listener, so rows
 * scrolled side by side can follow each other.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnCustomScrollChangeListener listener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onCustomScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnCustomScrollChangeListener {
        void onCustomScrollChange(CustomHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }
}
