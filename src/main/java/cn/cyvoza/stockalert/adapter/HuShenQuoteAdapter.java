/*
 * Supplies the cards of a RecyclerView that shows quote rows from a list of RepDataStkData,
 * followed by any footer views held by the RvAdapter base class. getItemViewType marks each
 * position past the data as type 1. onCreateViewHolder wraps the first footer view for that type,
 * and otherwise inflates a card sized to a third of the row width. onBindViewHolder fills only
 * data positions. Every created holder is kept in viewHolders, so setViewHolderLp can resize the
 * cards already made as well as those created later.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import java.util.ArrayList;
import java.util.List;

public class HuShenQuoteAdapter extends RvAdapter {

    private List<StkData.Data.RepDataStkData> data;
    /**
     * Row width in pixels used for card sizing; zero means not yet known, and onCreateViewHolder
     * then derives it from the screen width once and reuses it after.
     */
    private int parentWidth;
    /**
     * Every holder created, footers included, in creation order; entries are added and never
     * removed.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();
    /**
     * Layout params that, once set, replace the computed card size on all holders.
     */
    private RecyclerView.LayoutParams lp;

    public HuShenQuoteAdapter(Context context, List<StkData.Data.RepDataStkData> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // view type 1 is the footer
        if (viewType == 1) {
            holder = new ViewHolder(footerViews.get(0));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_hushen_quote, parent, false);
            // Calling setParentWidth before the first card is created skips this derivation.
            if (parentWidth == 0) {
                parentWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(15 * 2);
            }
            // Three cards fit across the row after two 10 dp margins, each losing another 10 dp;
            // if the dip2px calls return 90, 60 and 30 on a 1080 px screen, parentWidth is 990 and
            // width is (990 - 60) / 3 - 30 = 280 px.
            int width = (parentWidth - DisplayUtils.dip2px(10 * 2)) / 3 - DisplayUtils.dip2px(10);
            view.setLayoutParams(new RecyclerView.LayoutParams(width, DisplayUtils.dip2px(74)));
            holder = new ViewHolder(view);
        }
        viewHolders.add(holder);
        // Runs after the computed size, so params from setViewHolderLp override it, on footers
        // too.
        if (lp != null) {
            holder.itemView.setLayoutParams(lp);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position) {
        // Footer positions fall at or past data.size() and are left as created.
        if (position < 0 || data == null || data.isEmpty() || position >= data.size())
            return;
        StkData.Data.RepDataStkData datas = data.get(position);
        if (datas == null) return;
        ViewHolder holder = (ViewHolder) rHolder;
        // The listener captures the position bound here and looks up the base class listener at
        // click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });
        holder.tv_name.setText(datas.getZhongWenJianCheng());
        // Each StockUtil call receives the card background layout as well as its text view; the
        // price call also takes the change value.
        StockUtil.setNewZuiXinJiaText(holder.ll_cnquote_bg, holder.tv_zuixinjia, datas.getZuiXinJia(),
                datas.getZhangDie(), 0, "-");
        StockUtil.setNewZhangfuText(holder.ll_cnquote_bg, holder.tv_zhangfu, datas.getZhangFu(), 0);
        StockUtil.setNewColorText(holder.ll_cnquote_bg, holder.tv_zhangdie, datas.getZhangDie(), 0,
                "");
    }

    @Override
    public int getItemCount() {
        // Footers count only when data is non-null; with null data the list is empty.
        return data != null ? data.size() + footerViews.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from data.size() on are footers; earlier ones use the base class type.
        if (position >= data.size()) return 1;
        return super.getItemViewType(position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_zuixinjia, tv_zhangfu, tv_zhangdie;
        private LinearLayout ll_cnquote_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_zuixinjia = itemView.findViewById(R.id.tv_zuixinjia);
            tv_zhangfu = itemView.findViewById(R.id.tv_zhangfu);
            tv_zhangdie = itemView.findViewById(R.id.tv_zhangdie);
            ll_cnquote_bg = itemView.findViewById(R.id.ll_cnquote_bg);
        }
    }

    /**
     * Stores lp for holders created later and applies it at once to those already made.
     */
    public void setViewHolderLp(RecyclerView.LayoutParams lp) {
        this.lp = lp;
        for (ViewHolder holder : viewHolders) {
            if (holder == null) return;
            holder.itemView.setLayoutParams(lp);
        }
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }
}
