/*
 * Abstract base for RecyclerView adapters that keeps the inflating context and the optional hooks
 * shared by subclasses: an item-click listener, a view-holder bind listener and a list of footer
 * views. Subclasses must supply onCreateViewHolder, getItemCount and, from RecyclerView.Adapter,
 * onBindViewHolder. Each subclass decides whether and when to call the stored listeners, which may
 * be null.
 */
package cn.cyvoza.stockalert.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RvAdapter extends RecyclerView.Adapter {

    protected Context context;

    public RvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract int getItemCount();

    protected OnItemClickListener onItemClickListener;
    /**
     * @param onItemClickListener
     * 点击item的回调接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnViewHolderListener {
        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    protected OnViewHolderListener onViewHolderListener;

    public void setOnViewHolderListener(OnViewHolderListener onViewHolderListener) {
        this.onViewHolderListener = onViewHolderListener;
    }

    /**
     * 脚
     */
    protected List<View> footerViews = new ArrayList<>();

    /**
     * 加入尾部View
     * @param view
     */
    public void addFooterView(View view){
        // Views are appended in call order with no duplicate check.
        footerViews.add(view);
    }

}
