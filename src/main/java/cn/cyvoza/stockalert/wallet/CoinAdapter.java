/*
 * Binds a flat list of CoinBean rows in which view type 0 is a letter header and any other type is
 * a coin. Both layouts show only the name. getItemViewType reads the type from the row itself, so
 * onCreateViewHolder and onBindViewHolder agree on which holder class to cast to. Only coin rows
 * get a click listener, and it reports the clicked position to onItemClickListener.
 */
package cn.cyvoza.stockalert.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.CoinBean;

import java.util.List;

public class CoinAdapter extends RvAdapter {

    /**
     * Held by reference, so the owner has to change this same list in place and then call
     * notifyDataSetChanged.
     */
    private List<CoinBean> data;

    public CoinAdapter(Context context, List<CoinBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the coin layout.
        if (viewType == 0) {
            return new ViewHolder_0(LayoutInflater.from(context).inflate(R.layout.rv_coin_0, parent, false));
        } else {
            return new ViewHolder_1(LayoutInflater.from(context).inflate(R.layout.rv_coin_1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CoinBean coinBean = data.get(position);
        if (coinBean.getViewType() == 0) {
            ViewHolder_0 viewHolder_0 = (ViewHolder_0) holder;
            viewHolder_0.tv_name.setText(coinBean.getName());
        } else {
            ViewHolder_1 viewHolder_1 = (ViewHolder_1) holder;
            viewHolder_1.tv_name.setText(coinBean.getName());
            // The listener is read at bind time, so it must be set before rows are bound. Header
            // rows never become clickable.
            if (onItemClickListener != null) {
                viewHolder_1.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }


    class ViewHolder_0 extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ViewHolder_0(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    class ViewHolder_1 extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ViewHolder_1(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
