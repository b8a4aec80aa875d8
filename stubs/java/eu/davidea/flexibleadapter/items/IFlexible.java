// Stand-in for FlexibleAdapter 5.0 (eu.davidea), on the support RecyclerView, written from this app's
// callers: items that make and bind their own holders, item clicks, and drag-to-reorder by a handle.
package eu.davidea.flexibleadapter.items;

import java.util.List;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** An item that makes and binds its own view holder. */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {
    boolean isDraggable();

    void setDraggable(boolean draggable);

    /** The item's layout, used as its view type; 0 lets the adapter use the item's class. */
    int getLayoutRes();

    VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
