/*
 * Binds a list of StkData quote records into RecyclerView rows inflated from rv_stock, one row per
 * list entry. RvAdapter supplies the context and the onItemClickListener, and a tapped row reports
 * its position through that listener. Each bind fills the name and the formatted code directly. It
 * then hands the price, zhangdie and zhangfu views to StockUtil, together with the record's
 * shiFouTingPai value.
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
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import java.util.List;

public class StockQuoteAdapter extends RvAdapter {

    /**
     * The list is held by reference, not copied, so the caller's later edits show up only after
     * the RecyclerView is notified.
     */
    private List<StkData.Data.RepDataStkData> data;

    public StockQuoteAdapter(Context context, List<StkData.Data.RepDataStkData> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_stock, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions, a null or empty list and null entries return early and leave the
        // recycled row as it was, instead of throwing.
        if (position < 0 || data == null || data.isEmpty() || position >= data.size() )
            return;
        final StkData.Data.RepDataStkData stock = data.get(position);
        if (stock == null)
            return;

        ViewHolder h = (ViewHolder) holder;

        // The listener is looked up at click time, so one set after binding still fires; the
        // position passed is the one captured when the row was bound.
        h.itemView.setOnClickListener(v -> {if (onItemClickListener != null ) onItemClickListener.onItemClick(position);});

        h.tv_name.setText(stock.getZhongWenJianCheng());
        h.tv_code.setText(StockUtil.formatCode(stock.getObj()));

        // 最新价
        StockUtil.setZuiXinJiaText(h.tv_price, stock.getZuiXinJia(), stock.getZhangDie(), stock.getShiFouTingPai());

        // 涨跌
        StockUtil.setZhangdieText(h.tv_zhangdie, stock.getZhangDie(), stock.getShiFouTingPai());

        // 涨幅
        StockUtil.setZhangfuText1(h.tv_zhangfu, stock.getZhangFu(), stock.getShiFouTingPai());


    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name; // 名称
        TextView tv_code; // 编码
        TextView tv_price; // 最新价

        TextView tv_zhangdie; // 涨跌
        TextView tv_zhangfu; // 涨幅

        public ViewHolder(View v) {
            super(v);

            tv_name = (TextView) v.findViewById(R.id.rv_stock_name);
            tv_code = (TextView) v.findViewById(R.id.rv_stock_code);
            tv_price = (TextView) v.findViewById(R.id.tv_fu);


            tv_zhangdie = (TextView) v.findViewById(R.id.tv_buySell);
            tv_zhangfu = (TextView) v.findViewById(R.id.tv_rate);

        }
    }
}
