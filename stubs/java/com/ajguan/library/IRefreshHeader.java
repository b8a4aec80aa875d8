// Stand-in for EasyRefreshLayout (com.ajguan.library), written from this app's callers: a pull-to-refresh
// and load-more layout that calls the app's EasyEvent listeners.
package com.ajguan.library;

/** The header shown above the content while it is pulled down and refreshing. */
public interface IRefreshHeader {
    void reset();

    void pull();

    void refreshing();

    void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isTouch, State state);

    void complete();
}
