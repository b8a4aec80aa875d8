/*
 * Shows a list of StrategyChoiceDetailsBean groups, with each row holding a time label above a
 * nested vertical list of that group's EffectRank entries. Tapping an inner entry opens
 * StockActivity with that entry's zwName and preCode and the type string given at construction.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.StrategyChoiceDetailsBean;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import java.util.List;

public class StrategyChoiceDetailsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<StrategyChoiceDetailsBean> data;
    private String type;

    public StrategyChoiceDetailsAdapter(Context context, List<StrategyChoiceDetailsBean> data, String type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_strategy_choice_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data must be non-null, because this method and getItemCount both use it without a check.
        StrategyChoiceDetailsBean bean = data.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.tvTime.setText(bean.getTime());
        // A new inner adapter and layout manager are made on every bind, so a recycled row's
        // nested list is fully replaced by the current group.
        StrategyChoiceDetailsItemAdapter adapter = new StrategyChoiceDetailsItemAdapter(context, bean.getList());
        vh.recyclerView.setAdapter(adapter);
        vh.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(pos -> {
            // pos indexes bean.getList(), the same list handed to the inner adapter, so it picks
            // the tapped entry.
            String name = bean.getList().get(pos).getZwName();
            String code = bean.getList().get(pos).getPreCode();
            StockActivity.Companion.start(context,name,code,type);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }
}
