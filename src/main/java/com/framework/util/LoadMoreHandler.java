package com.framework.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * Asks its listener for the next page when the user scrolls the list to its last row and
 * canLoadMore: loading stays set, and the footer view shows, until setLoading(false).
 */
public class LoadMoreHandler implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected OnLoadMoreListener mListener;
    private final View mFooter;
    private boolean loading = false;
    // Whether the last row was in view at the last onScroll, and the row count then
    private boolean atEnd = true;
    private int total = -1;

    public LoadMoreHandler(ListView listView, BaseAdapter adapter, View footerView) {
        mFooter = footerView;
        if (footerView != null) {
            listView.addFooterView(footerView, null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        showFooter(false);
    }

    public LoadMoreHandler(ExpandableListView listView, BaseExpandableListAdapter adapter, View footerView) {
        mFooter = footerView;
        if (footerView != null) {
            listView.addFooterView(footerView, null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        showFooter(false);
    }

    /**
     * Whether reaching the last row asks for the next page: not while a page is loading.
     */
    public boolean canLoadMore() {
        return !loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        showFooter(loading);
    }

    private void showFooter(boolean show) {
        if (mFooter != null) {
            mFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The list also calls this after each layout: only a scroll that brings the last row into
     * view, the rows staying the same, asks; a layout of new rows (or the same rows again) asks
     * nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return; // not laid out yet
        }
        boolean lastInView = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean scrolledToEnd = lastInView && !atEnd && totalItemCount == total;
        atEnd = lastInView;
        total = totalItemCount;
        if (scrolledToEnd && canLoadMore() && mListener != null) {
            setLoading(true);
            mListener.onLoadMore();
        }
    }
}
