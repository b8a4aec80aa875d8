// Stand-in for FlexibleAdapter 5.0 (eu.davidea), on the support RecyclerView, written from this app's
// callers: items that make and bind their own holders, item clicks, and drag-to-reorder by a handle.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** A holder whose clicks go to the adapter's item-click listener and whose handle starts a drag. */
public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
    private final FlexibleAdapter adapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    /** Touching this view starts dragging the row, when handle drag is on. */
    protected void setDragHandleView(View view) {
        if (view != null) {
            view.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adapter.isHandleDragEnabled()) {
            adapter.startDrag(this);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && adapter.mItemClickListener != null) {
            adapter.mItemClickListener.onItemClick(position);
        }
    }
}
