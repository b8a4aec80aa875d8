/*
 * Lists EffectRank entries in a RecyclerView, each row showing only the stock name, and forwards
 * row taps by position to the onItemClickListener inherited from RvAdapter.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;

import java.util.List;

public class HotStockAdapter extends RvAdapter {

    private List<EffectRank> data;

    public HotStockAdapter(Context context, List<EffectRank> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_hot_stock, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // data is non-null here, as getItemCount returns 0 when it is null so no bind happens. A
        // null entry returns early, leaving the recycled row's previous name and click handler in
        // place.
        EffectRank effectRank = data.get(position);
        if (effectRank == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_stock_name.setText(effectRank.getsName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_stock_name;

        public ViewHolder(View view) {
            super(view);
            tv_stock_name = view.findViewById(R.id.tv_stock_name);
        }
    }
}
