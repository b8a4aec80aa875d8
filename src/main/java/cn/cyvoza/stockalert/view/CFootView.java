/*
 * A horizontal footer row with a small spinner and a text that shows one of three states of a
 * paged list: loading, tap to load more, or all loaded. The children are built by initView, which
 * the first state setter calls if nothing has yet, and each setter only toggles the spinner and
 * swaps the text.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvoza.stockalert.util.DisplayUtils;

/**
 * The footer of a paged list: loading, tap to load more, or all loaded.
 */
public class CFootView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;

    public CFootView(Context context) {
        super(context);
    }

    public CFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public so the owner may build the children early; otherwise show builds them on first use.
     */
    public void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dip2px(getContext(), 12f);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(getContext());
        int size = DisplayUtils.dip2px(getContext(), 20f);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = pad / 2;
        addView(textView, params);
        // textView is already set at this point, so show does not call initView again.
        setLoading();
    }

    private void show(boolean progress, String text) {
        // A footer made by either constructor has no children until initView runs, so the first
        // state call builds them.
        if (textView == null) initView();
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        textView.setText(text);
    }

    public void setLoading() {
        show(true, "加载中...");
    }

    public void setClickLoading() {
        show(false, "点击加载更多");
    }

    public void setLoadAllDone() {
        show(false, "已全部加载");
    }
}
