// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers: a
// pull-to-refresh and load-more layout that calls the app's listeners.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Told of every state change and header move, and of refresh and load-more; each does nothing here. */
public class SimpleMultiPurposeListener implements OnRefreshListener, OnLoadMoreListener {
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
