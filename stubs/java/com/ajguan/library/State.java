// Stand-in for EasyRefreshLayout (com.ajguan.library), written from this app's callers: a pull-to-refresh
// and load-more layout that calls the app's EasyEvent listeners.
package com.ajguan.library;

/** Where a pull stands. */
public enum State {
    RESET, PULL, REFRESHING, COMPLETE
}
