/*
 * Keeps the row list and hands row creation to a Creator, which receives this adapter so it can
 * inflate layouts through getView. setData replaces the whole list and redraws every row, and
 * getItemCount counts a null list as empty. A click handler is attached on every bind, and it
 * reads the row position at tap time.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: the Creator makes each row's holder, the holder binds its
 * item in setData, and a row tap reaches the OnItemClickListener with the row's view and position.
 */
public class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder<T>> {

    private final Context context;
    private final Creator<T> creator;
    /**
     * Starts empty, so getItemCount is 0 before setData is called. setData may put null here, and
     * getItemCount then also returns 0.
     */
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SimpleAdapter(Context context, Creator<T> creator) {
        this.context = context;
        this.creator = creator;
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies the layout params but the view is
     * not added to it. RecyclerView adds the view itself.
     */
    public View getView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Stores the caller's list by reference and then redraws all rows. If the caller changes that
     * list later without calling notify, the rows go stale.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SimpleViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return creator.createViewHolder(this, parent, viewType);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder<T> holder, int position) {
        // The click handler below reads getAdapterPosition rather than this position, so it
        // follows later moves. It can be -1 (NO_POSITION) if the row is gone by the time of the
        // tap.
        holder.setData(holder.itemView, data.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up at tap time, so a listener set after binding still
            // receives the click.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface Creator<T> {
        SimpleViewHolder<T> createViewHolder(SimpleAdapter<T> adapter, ViewGroup parent, int viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

        public SimpleViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(View view, T data, int position) {
        }
    }
}
