/*
 * Adds a spinner and an error text as centered children when constructed, then shows one thing at
 * a time by visibility. While the spinner or the error shows, every other child is hidden;
 * otherwise they are shown. Children inflated from XML are added after the constructor, so they
 * keep their own visibility until the first showProgress, showContent or showErrorText.
 */
package com.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows its content, a progress spinner or an error text, one at a time.
 */
public class ProgressLayout extends FrameLayout {
    /**
     * Text that showErrorText() without an argument shows.
     */
    private static final String DEFAULT_ERROR = "加载失败";

    private final ProgressBar progressBar;
    private final TextView errorText;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with neither the spinner nor the error text visible.
        show(false, false);
    }

    public void showProgress() {
        show(true, false);
    }

    public void showContent() {
        show(false, false);
    }

    public void showErrorText() {
        showErrorText(DEFAULT_ERROR);
    }

    public void showErrorText(String text) {
        errorText.setText(text);
        show(false, true);
    }

    private void show(boolean progress, boolean error) {
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        errorText.setVisibility(error ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any other child counts as content: GONE while the spinner or error shows, VISIBLE
            // otherwise, overriding visibility a caller set on it.
            if (child != progressBar && child != errorText) {
                child.setVisibility(progress || error ? GONE : VISIBLE);
            }
        }
    }
}
