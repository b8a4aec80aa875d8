/*
 * Lists selectable quote entries as RecyclerView rows, each showing a QuoteSelectBean name with a
 * minus icon when it is selected and a plus icon otherwise. The icon is set only while binding, so
 * whatever changes the flag must rebind the row for it to change. Clicks are passed by position to
 * the base class listener.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.QuoteSelectBean;

import java.util.List;

public class HuShenQuoteAddAdapter extends RvAdapter {

    private List<QuoteSelectBean> data;

    public HuShenQuoteAddAdapter(Context context, List<QuoteSelectBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is only one view type, so every row uses rv_quote_add.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_quote_add, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position) {
        // Out-of-range positions or empty data leave the row as inflated.
        if (position < 0 || data == null || data.isEmpty() || position >= data.size())
            return;
        ViewHolder holder = (ViewHolder) rHolder;
        QuoteSelectBean datas = data.get(position);
        holder.tv.setText(datas.getName());
        // Both branches set the icon because recycled rows keep their previous image.
        if (datas.isSelected()) {
            holder.img.setImageResource(R.drawable.icon_minus);
        } else {
            holder.img.setImageResource(R.drawable.icon_plus);
        }
        // The listener is checked at bind time, so rows bound before one is set get no click
        // handler.
        if (onItemClickListener != null)
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            img = itemView.findViewById(R.id.img);
        }
    }
}
