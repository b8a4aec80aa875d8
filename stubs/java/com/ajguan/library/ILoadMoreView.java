// Stand-in for EasyRefreshLayout (com.ajguan.library), written from this app's callers: a pull-to-refresh
// and load-more layout that calls the app's EasyEvent listeners.
package com.ajguan.library;

import android.view.View;

/** The footer shown below the content while more is loading. */
public interface ILoadMoreView {
    void reset();

    void loading();

    void loadComplete();

    void loadFail();

    void loadNothing();

    View getCanClickFailView();
}
