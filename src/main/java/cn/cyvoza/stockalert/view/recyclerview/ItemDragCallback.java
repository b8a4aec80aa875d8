/*
 * Enables drag-to-reorder in a RecyclerView through ItemTouchHelper and reports each move to a
 * MoveListener as adapter positions. Swiping is never enabled, because every set of swipe flags is
 * 0.
 */
package cn.cyvoza.stockalert.view.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private MoveListener moveListener;

    public ItemDragCallback(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A grid layout may drag in all four directions, while any other layout manager allows
        // vertical drags only.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags((ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT),0);
        } else {
            return makeMovementFlags((ItemTouchHelper.UP | ItemTouchHelper.DOWN), 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPos = viewHolder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (moveListener != null) {
            moveListener.move(fromPos, toPos);
        }
        // Returns true every time, so ItemTouchHelper treats each hover over a target as a
        // completed move, even when no listener is set.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Receives the source and target adapter positions, once for each target the dragged item
     * passes during a drag.
     */
    public interface MoveListener {
        void move(int fromPos, int toPos);
    }
}
