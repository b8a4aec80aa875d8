/*
 * Renders EffectRank entries as rows of name, code, zuixinjia and zhangfu, and passes row taps to
 * its own OnItemClickListener, which StrategyChoiceDetailsAdapter uses to open a stock page. The
 * zhangfu cell's background colour and its '+' prefix come from the sign of zhangdie, not of
 * zhangfu.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.StrategyChoiceDetailsBean;
import cn.cyvoza.stockalert.util.StockUtil;

import java.util.List;
import java.util.Locale;

public class StrategyChoiceDetailsItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<StrategyChoiceDetailsBean.EffectRank> data;
    private OnItemClickListener onItemClickListener;

    public StrategyChoiceDetailsItemAdapter(Context context, List<StrategyChoiceDetailsBean.EffectRank> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_strategy_choice_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StrategyChoiceDetailsBean.EffectRank bean = data.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.tvName.setText(bean.getZwName());
        vh.tvCode.setText(bean.getCode());
        float zhangDie = bean.getZhangdie();


        // 最新价
        vh.tvZuixinjia.setText(String.valueOf(bean.getZuixinjia()));
        // The value is first written as plain text, then the same view goes to StockUtil along
        // with zhangdie and shiFouTingPai.
        StockUtil.setZuiXinJiaText(vh.tvZuixinjia,bean.getZuixinjia(),zhangDie, bean.getShiFouTingPai());

        // 涨幅
        float zhangFu = bean.getZhangfu();
        String zhangfuText;
        // A positive zhangdie gets the '+' prefix and one colour, while negative and zero get no
        // prefix and each have their own colour; a negative zhangfu still shows its own minus
        // through the format.
        if (zhangDie > 0) {
            vh.tvZhangfu.setBackgroundResource(R.color._f45d51);
            zhangfuText = "+";
        } else if (zhangDie < 0) {
            vh.tvZhangfu.setBackgroundResource(R.color._21BB7E);
            zhangfuText = "";
        } else {
            vh.tvZhangfu.setBackgroundResource(R.color.textColorGray);
            zhangfuText = "";
        }
        // The prefix is joined into the format pattern and '%%' prints a literal percent sign; for
        // example, zhangdie 0.3 with zhangfu 1.234 gives "+1.23%", and zhangdie -0.3 with zhangfu
        // -0.5 gives "-0.50%".
        vh.tvZhangfu.setText(String.format(Locale.CHINA, zhangfuText + "%.2f%%", zhangFu));

        // Only the last row's divider is hidden, so no line shows below the final entry.
        if (position == data.size()-1) {
            vh.viewDivide.setVisibility(View.INVISIBLE);
        }
        vh.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data != null ? data.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName; // 名称
        TextView tvCode; // 编码
        TextView tvZuixinjia; // 最新价
        TextView tvZhangfu; // 涨幅
        View viewDivide; // 分割线

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.rv_stock_name);
            tvCode = (TextView) itemView.findViewById(R.id.rv_stock_code);
            tvZuixinjia = (TextView) itemView.findViewById(R.id.tv_discount);
            tvZhangfu = (TextView) itemView.findViewById(R.id.tv_rate);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }
}
