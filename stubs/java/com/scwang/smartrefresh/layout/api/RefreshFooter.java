// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers: a
// pull-to-refresh and load-more layout that calls the app's listeners.
package com.scwang.smartrefresh.layout.api;

/** The view below the content while more is loading. */
public interface RefreshFooter extends RefreshInternal {
    /** Shows that there is no more data; returns whether the footer shows that itself. */
    boolean setNoMoreData(boolean noMoreData);
}
