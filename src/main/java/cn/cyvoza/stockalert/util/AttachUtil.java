/*
 * Tells whether a list, recycler or scroll view sits at its top, or whether a web view's reported
 * size is small enough to count as at the top. The view checks return true for a null view or one
 * with no children, so an absent or empty view counts as at the top.
 */
package cn.cyvoza.stockalert.util;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 判断界面有无滑到顶(即判断控件偏移量是否有问题)
 */

public class AttachUtil {

    /**
     * listview adapterview attach判断
     */
    public static boolean isAdapterViewAttach(AbsListView view) {

        boolean result = true;

        //判断listview第一个child view是否是滑动在了边界处
        if (view != null && view.getChildCount() > 0) {
            //第一个可见的顶部位置(即偏移量),当小于0时,则说明是整个item滑动出了界限
            int firstCellTop = view.getChildAt(0).getTop();
            // Not at the top if the first visible row is past position 0, or if the first row's
            // top has moved above the view's edge.
            if (view.getFirstVisiblePosition() > 0 || firstCellTop < 0) {
                result = false;
            }
        }

        return result;
    }

    /**
     * recyclerview attach判断
     */
    public static boolean isRecyclerViewAttach(RecyclerView view) {

        boolean result = true;

        if (view != null && view.getChildCount() > 0) {
            int firstCellTop = view.getChildAt(0).getTop();
            // Same rule as the list check, using the first child's adapter position; for example,
            // position 0 with a top of -12 returns false.
            if (view.getChildAdapterPosition(view.getChildAt(0)) > 0 || firstCellTop < 0) {
                result = false;
            }
        }

        return result;

    }

    /**
     * scrollview attach判断
     */
    public static boolean isScrollViewAttach(ScrollView view) {

        boolean result = true;

        if (view != null) {
            // A scroll offset of 0 or less counts as the top.
            result = view.getScrollY() <= 0;
        }

        return result;
    }

    /**
     * webview attach判断
     * @param size webview中对外公开拿到的尺寸比例
     */
    public static boolean isWebViewAttach(float size) {

        boolean result = true;

        // Only a size above 3.0 counts as away from the top; exactly 3.0 still returns true.
        if (size > 3.0) {
            result = false;
        }

        return result;

    }

}
