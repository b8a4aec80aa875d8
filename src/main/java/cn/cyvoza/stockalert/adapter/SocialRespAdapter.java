/*
 * Binds a list of SocialResBean rows to a RecyclerView, one rv_social_resp row per item. Each row
 * shows rank, code, name, price, change, a shortened tot value, two yes/no flags and a two-decimal
 * creation figure. Price and change text are set through StockUtil together with the row's
 * suspension flag. Created holders and bound holders are kept in two lists, and on each bind the
 * listeners from RvAdapter are called or attached.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.SocialResBean;
import cn.cyvoza.stockalert.util.StockUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialRespAdapter extends RvAdapter{
    /**
     * Backing list, held by reference. A null list makes getItemCount return 0.
     */
    List<SocialResBean> data;
    /**
     * Every holder made in onCreateViewHolder, in creation order, exposed through getViewHolders.
     */
    List<ViewHolder> viewHolders;
    /**
     * Gets one entry per bind, so a recycled holder is added again each time it is rebound.
     */
    List<ViewHolder> viewHolders2;


    public SocialRespAdapter(Context context, List<SocialResBean> data) {
        super(context);
        this.data = data;
        viewHolders = new ArrayList<>();
        viewHolders2 = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_social_resp, parent, false));
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolders2.add(viewHolder);
        // Rank is 1-based (position 0 shows "1"). It is set before the bounds check, so it appears
        // even when no data row exists.
        viewHolder.tv_rank_2.setText(position+1+"");

        if (position >= data.size()) {
            return;
        }
        SocialResBean socialResBean = data.get(position);
        viewHolder.tv_stock_code_2.setText(socialResBean.getCode());
        viewHolder.tv_stock_name_2.setText(socialResBean.getName());

        // Both helpers receive the row's suspension flag; what they show for a suspended stock is
        // decided inside StockUtil.
        StockUtil.setZuiXinJiaText1(viewHolder.tv_price,socialResBean.getPrice(),socialResBean.getZhangdie(),socialResBean.getShiFouTingPai(),"停牌");
        StockUtil.setColorText(viewHolder.tv_zhangfu, socialResBean.getZhangfu(), socialResBean.getShiFouTingPai(), "%");

        // An empty or null tot leaves whatever text the recycled view already had. Strings of five
        // or more characters are cut to the first five, e.g. "12.3456" becomes "12.34"; shorter
        // ones are shown whole.
        String tot = socialResBean.getTot();
        if (!TextUtils.isEmpty(tot)){
            if (tot.length() > 4){
                tot = tot.substring(0,5);
            }
            viewHolder.tv_tot.setText(tot);
        }

        // Only the value 1 shows 是; any other value, including 0, shows 否. fupin below follows the
        // same rule.
        int protection = socialResBean.getProtection();
        if (protection == 1){
            viewHolder.tv_protection.setText("是");
        }else {
            viewHolder.tv_protection.setText("否");
        }

        int fupin = socialResBean.getFupin();
        if (fupin == 1){
            viewHolder.tv_fp.setText("是");
        }else {
            viewHolder.tv_fp.setText("否");
        }

        // Positive values show with two decimals, e.g. "3.14159" gives "3.14". Zero, negatives and
        // text that fails to parse all show "0".
        try {
            float resCreation = Float.parseFloat(socialResBean.getCreation());
            if (resCreation > 0){
                viewHolder.tv_creation.setText(String.format(Locale.CHINA,"%.2f",resCreation));
            }else {
                viewHolder.tv_creation.setText(0+"");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            viewHolder.tv_creation.setText(0+"");
        }

        if (onViewHolderListener != null) {
            onViewHolderListener.onBindViewHolder(viewHolder, position);
        }
        // The lambda captures the bind-time position, which is the value onItemClick receives.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(v ->{
                onItemClickListener.onItemClick(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return data!=null?data.size():0;
    }

    public List<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    /**
     * Holds the views from rv_social_resp, looked up once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout_left;

        TextView tv_stock_name;
        TextView tv_stock_code;

        TextView tv_price;
        TextView tv_zhangfu;
        TextView tv_rank_2;
        TextView tv_stock_name_2;
        TextView tv_stock_code_2;
        TextView tv_tot;

        TextView tv_protection;
        TextView tv_fp;
        TextView tv_creation;

        public ViewHolder(View itemView) {
            super(itemView);

            layout_left = (LinearLayout) itemView.findViewById(R.id.layout_left);

            tv_rank_2 = (TextView) itemView.findViewById(R.id.tv_rank_2);
            tv_stock_name_2 = (TextView) itemView.findViewById(R.id.tv_stock_name_2);
            tv_stock_code_2 = (TextView) itemView.findViewById(R.id.tv_stock_code_2);

            tv_stock_name = (TextView) itemView.findViewById(R.id.tv_stock_name);
            tv_stock_code = (TextView) itemView.findViewById(R.id.tv_stock_code);

            tv_tot = (TextView) itemView.findViewById(R.id.tv_tot);

            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_zhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            tv_protection = (TextView) itemView.findViewById(R.id.tv_protection);
            tv_fp = (TextView) itemView.findViewById(R.id.tv_fp);
            tv_creation = (TextView) itemView.findViewById(R.id.tv_creation);
        }
    }
}
