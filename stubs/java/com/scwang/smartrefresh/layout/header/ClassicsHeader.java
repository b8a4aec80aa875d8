// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers: a
// pull-to-refresh and load-more layout that calls the app's listeners.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/** An arrow and a line of text that tell the pull's state. */
public class ClassicsHeader extends InternalAbstract implements RefreshHeader {
    private final TextView mTitle;
    private final ImageView mArrow;
    private String mTextPulling = "下拉可以刷新";
    private String mTextRelease = "释放立即刷新";
    private String mTextRefreshing = "正在刷新...";
    private String mTextFinish = "刷新完成";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // The arrow has no image until setArrowResource is called, unlike the library's header,
        // which draws a default arrow.
        mArrow = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setText(mTextPulling);
        row.addView(mArrow);
        row.addView(mTitle);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ClassicsHeader setArrowResource(int resId) {
        mArrow.setImageResource(resId);
        return this;
    }

    /** The text shown once the pull is far enough to refresh on release. */
    public void setmTextRelease(String text) {
        if (text != null) {
            mTextRelease = text;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            mTitle.setText(percent >= 1f ? mTextRelease : mTextPulling);
            mArrow.setRotation(percent >= 1f ? 180f : 0f);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mTitle.setText(mTextRefreshing);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The success flag is ignored, so a failed refresh shows the same finished text. The
        // library's header shows failure text when success is false.
        mTitle.setText(mTextFinish);
        mArrow.setRotation(0f);
        return 0;
    }
}
