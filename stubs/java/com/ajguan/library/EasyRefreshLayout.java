// Stand-in for EasyRefreshLayout (com.ajguan.library), written from this app's callers: a pull-to-refresh
// and load-more layout that calls the app's EasyEvent listeners.
package com.ajguan.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view. Pulling the content down past the header's height and letting go
 * refreshes: the header shows, and each EasyEvent's onRefreshing() is called until
 * refreshComplete(). With a load model other than NONE, pulling up at the end of the content
 * shows the footer and calls each EasyEvent's onLoadMore() until loadMoreComplete() or
 * closeLoadView().
 */
public class EasyRefreshLayout extends ViewGroup {
    /** The app's refresh and load-more callbacks. */
    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> mEvents = new ArrayList<>();
    private final int mTouchSlop;
    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    private LoadModel mLoadModel = LoadModel.COMMON_MODEL;
    private State mState = State.RESET;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private float mLastY;
    private int mOffset;
    private boolean mDragging;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRefreshHeadView(new DefaultView(context, "下拉刷新"));
        setLoadMoreView(new DefaultView(context, "加载中…"));
    }

    public void addEasyEvent(EasyEvent event) {
        if (event != null && !mEvents.contains(event)) {
            mEvents.add(event);
        }
    }

    public void setRefreshHeadView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreView(View loadMoreView) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = loadMoreView;
        loadMoreView.setVisibility(GONE);
        addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreModel(LoadModel model) {
        mLoadModel = model == null ? LoadModel.NONE : model;
        if (mLoadModel == LoadModel.NONE && mLoadingMore) {
            closeLoadView();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header and refreshes, as if the content had been pulled down. */
    public void autoRefresh() {
        if (mRefreshing) return;
        // Once the post runs, the header jumps straight to full height. The library instead
        // animates the pull-down before refreshing.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).complete();
        }
        mRefreshing = false;
        mState = State.COMPLETE;
        // The header snaps back to 0 at once, and COMPLETE lasts only inside this call. The
        // library scrolls the header closed with an animation.
        moveTo(0);
        mState = State.RESET;
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).reset();
        }
    }

    /** Ends a load-more: the footer closes. */
    public void loadMoreComplete() {
        if (mFooterView instanceof ILoadMoreView) {
            ((ILoadMoreView) mFooterView).loadComplete();
        }
        closeLoadView();
    }

    /** Hides the footer and makes the next pull up load again. */
    public void closeLoadView() {
        mLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
            if (mFooterView instanceof ILoadMoreView) {
                ((ILoadMoreView) mFooterView).reset();
            }
        }
        requestLayout();
    }

    private void startRefresh() {
        if (mRefreshing) return;
        mRefreshing = true;
        mState = State.REFRESHING;
        moveTo(headerHeight());
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).refreshing();
        }
        for (EasyEvent event : new ArrayList<>(mEvents)) {
            event.onRefreshing();
        }
    }

    private void startLoadMore() {
        // Any model but NONE loads only on a pull up at the end of the content. So the library's
        // ADVANCE_MODEL, which starts loading before the end is reached, acts like COMMON_MODEL
        // here.
        if (mLoadingMore || mRefreshing || mLoadModel == LoadModel.NONE) return;
        mLoadingMore = true;
        mFooterView.setVisibility(VISIBLE);
        if (mFooterView instanceof ILoadMoreView) {
            ((ILoadMoreView) mFooterView).loading();
        }
        requestLayout();
        for (EasyEvent event : new ArrayList<>(mEvents)) {
            event.onLoadMore();
        }
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : Math.max(mHeaderView.getMeasuredHeight(), 1);
    }

    private void moveTo(int offset) {
        mOffset = offset;
        requestLayout();
    }

    private View content() {
        if (mContentView == null || mContentView.getParent() != this) {
            mContentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == mHeaderView || child == mFooterView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int footer = mFooterView != null && mFooterView.getVisibility() != GONE ? mFooterView.getMeasuredHeight() : 0;
        View content = content();
        if (content != null) {
            content.layout(left, top + mOffset - footer, left + width, top + mOffset - footer + height);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top + mOffset - mHeaderView.getMeasuredHeight(), left + width, top + mOffset);
        }
        if (footer > 0) {
            mFooterView.layout(left, top + height - footer, left + width, top + height);
        }
    }

    // ---- touch ----

    private boolean canContentScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        View content = content();
        return content != null && content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mRefreshing && !canContentScrollUp()) {
                    mDragging = true;
                    mLastY = ev.getY();
                    mState = State.PULL;
                    if (mHeaderView instanceof IRefreshHeader) {
                        ((IRefreshHeader) mHeaderView).pull();
                    }
                    return true;
                }
                if (dy < -mTouchSlop && !canContentScrollDown()) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !canContentScrollUp();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int last = mOffset;
                int offset = (int) Math.max(0f, (ev.getY() - mDownY - mTouchSlop) / 2f);
                offset = Math.min(offset, getHeight() / 2);
                mLastY = ev.getY();
                moveTo(offset);
                if (mHeaderView instanceof IRefreshHeader) {
                    ((IRefreshHeader) mHeaderView).onPositionChange(offset, last, headerHeight(), true, State.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= headerHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    mState = State.RESET;
                    moveTo(0);
                    if (mHeaderView instanceof IRefreshHeader) {
                        ((IRefreshHeader) mHeaderView).reset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The header and footer used until the app gives its own. */
    private static final class DefaultView extends TextView implements IRefreshHeader, ILoadMoreView {
        DefaultView(Context context, String text) {
            super(context);
            setText(text);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }

        @Override public void reset() { }
        @Override public void pull() { }
        @Override public void refreshing() { }
        @Override public void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isTouch, State state) { }
        @Override public void complete() { }
        @Override public void loading() { }
        @Override public void loadComplete() { }
        @Override public void loadFail() { }
        @Override public void loadNothing() { }
        @Override public View getCanClickFailView() { return this; }
    }
}
