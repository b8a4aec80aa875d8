package com.framework.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * Asks its listener for the next page when the list is scrolled to its last row and canLoadMore:
 * loading stays set, and the footer view shows, until setLoading(false).
 */
public class LoadMoreHandler implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected OnLoadMoreListener mListener;
    private final View mFooter;
    private boolean loading = false;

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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoadMore() && mListener != null && totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            setLoading(true);
            mListener.onLoadMore();
        }
    }
}
