/*
 * A vertical LinearLayout that builds one child view per adapter row, with no scrolling or
 * recycling of its own. setAdapter moves the data observer to the new adapter and fills at once;
 * each later data change clears all children and asks the adapter for every row anew. Each row
 * gets a click listener that reports the view and its position.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list without scrolling of its own, for lists inside a scroll view: one child per
 * adapter row.
 */
public class LinearLayoutForListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private BaseAdapter adapter;
    // rows follow the adapter's notifyDataSetChanged, as a ListView's do
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer refill this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // With a null convertView nothing is reused: the adapter makes a new view for each row
            // on every fill.
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set before or after the
                // adapter.
                if (listener != null) listener.onItemClick(v, position);
            });
            addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
