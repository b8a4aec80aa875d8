/*
 * An ItemDecoration that gives each RecyclerView item a left gap of the given size in pixels.
 */
package cn.cyvoza.stockalert.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the left edge gets the gap, so the first item is indented too and the last item has
        // no trailing gap.
        outRect.left = mSpace;
    }

    /**
     * 构造器
     *
     * @param space 旁边间距
     */

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
