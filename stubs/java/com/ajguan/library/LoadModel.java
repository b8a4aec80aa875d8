// Stand-in for EasyRefreshLayout (com.ajguan.library), written from this app's callers: a pull-to-refresh
// and load-more layout that calls the app's EasyEvent listeners.
package com.ajguan.library;

/** Whether the layout loads more when the content is pulled up at its end. */
public enum LoadModel {
    NONE, COMMON_MODEL, ADVANCE_MODEL
}
