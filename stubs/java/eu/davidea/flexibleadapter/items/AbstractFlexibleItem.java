// Stand-in for FlexibleAdapter 5.0 (eu.davidea), on the support RecyclerView, written from this app's
// callers: items that make and bind their own holders, item clicks, and drag-to-reorder by a handle.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/** Keeps whether the item may be dragged. */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {
    protected boolean mDraggable = false;

    @Override
    public boolean isDraggable() {
        return mDraggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }
}
