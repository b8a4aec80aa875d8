/*
 * Binds one wallet row for a list: the name always shows, while the balance, frozen and cny fields
 * are either masked with asterisks when the bean is hidden or formatted from the bean's values.
 * Amounts come in as strings and are parsed, and any failure turns all three fields into "--".
 */
package cn.cyvoza.stockalert.wallet;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.WalletListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Locale;

public class WalletAdapter extends BaseQuickAdapter<WalletListBean, BaseViewHolder> {
    public WalletAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletListBean bean) {
        holder.setText(R.id.ticker_symbol, bean.getName());

        // The mask replaces only the three amount fields, so a hidden row still shows its name.
        if (bean.isHide()){
            holder.setText(R.id.balance,"*****");
            holder.setText(R.id.tv_freezeAssets,"*****");
            holder.setText(R.id.tv_cny,"*****");
        }else {
            // Both strings are parsed before any text is set, so a parse failure shows "--" for
            // balance, frozen and cny in this row.
            try {
                Double assets = Double.parseDouble(bean.getAssets());
                Double freezeAssets = Double.parseDouble(bean.getFreezeAssets());

                // Eight fixed decimals, so an asset string "1.5" shows as "1.50000000".
                holder.setText(R.id.balance, String.format(Locale.CHINA, "%.8f", assets));
                holder.setText(R.id.tv_freezeAssets, String.format(Locale.CHINA, "%.8f", freezeAssets));

                // A cny value of exactly zero shows "--" rather than "0.00", even when both
                // amounts parsed.
                if (bean.getCny()==0.0f){
                    holder.setText(R.id.tv_cny,"--");
                }else {
                    holder.setText(R.id.tv_cny, String.format(Locale.CHINA, "%.2f", bean.getCny()));
                }
            }catch (Exception e){
                holder.setText(R.id.balance,"--");
                holder.setText(R.id.tv_freezeAssets,"--");
                holder.setText(R.id.tv_cny,"--");
            }
        }
    }
}
