// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's callers: a
// pull-to-refresh and load-more layout that calls the app's listeners.
package com.scwang.smartrefresh.layout.api;

/** The view above the content while it is pulled down and refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
