/*
 * Passes each scroll change of this com.tencent.smtt.sdk WebView on to one registered callback.
 * Setting a new callback replaces the old one, and setting null stops the reports.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebView;

/**
 * A WebView that reports its scrolling.
 */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnScrollChangedCallback callback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the change first, then the callback gets the new offsets (l, t)
        // followed by the old ones, in the order its interface declares.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) callback.onScroll(l, t, oldl, oldt);
    }
}
