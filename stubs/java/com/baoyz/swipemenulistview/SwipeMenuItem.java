// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written from this app's callers: a
// ListView whose rows slide left to show menu buttons that call the app's listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu. */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** In sp. */
    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
