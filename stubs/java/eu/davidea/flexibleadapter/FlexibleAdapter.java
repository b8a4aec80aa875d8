// Stand-in for FlexibleAdapter 5.0 (eu.davidea), on the support RecyclerView, written from this app's
// callers: items that make and bind their own holders, item clicks, and drag-to-reorder by a handle.
package eu.davidea.flexibleadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * Holds the items, lets each one make and bind its holder, and reorders them by dragging: the
 * drag starts from a holder's handle (or a long press, when that is on), and each step of the
 * move is applied to the list and told to the OnItemMoveListener.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    public interface OnItemMoveListener {
        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);

        void onItemMove(int fromPosition, int toPosition);
    }

    private final List<T> mItems;
    private final SparseArray<T> mTypeInstances = new SparseArray<>();
    public OnItemClickListener mItemClickListener;
    public OnItemMoveListener mItemMoveListener;
    private boolean mHandleDragEnabled;
    private boolean mLongPressDragEnabled;
    private int mMode;
    private ItemTouchHelper mItemTouchHelper;

    public FlexibleAdapter(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    /** Takes each listener interface that the given object implements. */
    public FlexibleAdapter initializeListeners(Object listener) {
        if (listener instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listener;
        if (listener instanceof OnItemMoveListener) mItemMoveListener = (OnItemMoveListener) listener;
        return this;
    }

    /** The selection mode: 0 none, 1 single, 2 multi; the callers keep the checked state themselves. */
    public void setMode(int mode) {
        // Only stored; nothing else in this stub reads it, so no selection is kept for the mode,
        // while the library's SelectableAdapter tracks the selected positions itself.
        mMode = mode;
    }

    public void setHandleDragEnabled(boolean enabled) {
        mHandleDragEnabled = enabled;
    }

    public boolean isHandleDragEnabled() {
        return mHandleDragEnabled;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addItem(int position, T item) {
        position = Math.max(0, Math.min(position, mItems.size()));
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Moves one item, as a drag step does. */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= mItems.size() || toPosition < 0 || toPosition >= mItems.size()) {
            return;
        }
        mItems.add(toPosition, mItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        int type = item.getLayoutRes() != 0 ? item.getLayoutRes() : item.getClass().getName().hashCode();
        mTypeInstances.put(type, item);
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        RecyclerView.ViewHolder holder = item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mItems.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        mItems.get(position).bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mItemTouchHelper == null) {
            mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        }
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private final class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            T item = getItem(viewHolder.getAdapterPosition());
            // Drag is limited to UP and DOWN whatever the layout manager; the library also allows
            // LEFT and RIGHT for grids and horizontal lists.
            int drag = item != null && item.isDraggable() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is always off in this stub and cannot be turned on, unlike the library,
            // where setSwipeEnabled switches it.
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
            T item = getItem(to);
            if (item == null || !item.isDraggable()) {
                return false;
            }
            moveItem(from, to);
            if (mItemMoveListener != null) {
                mItemMoveListener.onItemMove(from, to);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (mItemMoveListener != null) {
                mItemMoveListener.onActionStateChanged(viewHolder, actionState);
            }
        }
    }
}
