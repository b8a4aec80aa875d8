// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), written from this app's callers: a
// ListView whose rows slide left to show menu buttons that call the app's listener.
package com.baoyz.swipemenulistview;

/** Fills the swipe menu of each row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
