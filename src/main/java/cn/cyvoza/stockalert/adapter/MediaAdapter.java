/*
 * Shows one row per EffectBean, combining its effect value with sector data looked up by the
 * bean's eCode in a map of RepDataStkData. replaceData swaps in a new list, map or both and
 * redraws. The map needs an entry for every eCode in the list by the time rows bind.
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
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import java.util.List;
import java.util.Map;

public class MediaAdapter extends RvAdapter {

    private List<EffectBean> datas;
    private Map<String, StkData.Data.RepDataStkData> dataStkDataMap;//热门行业名称

    public MediaAdapter(Context context, List<EffectBean> datas) {
        super(context);
        this.datas = datas;
    }

    /**
     * 刷新数据
     *
     * @param datas
     */
    public void replaceData(List datas, Map<String, StkData.Data.RepDataStkData> dataStkDataMap) {
        // A null argument keeps the current list or map, so either can be refreshed alone.
        if (datas != null)
            this.datas = datas;
        if (dataStkDataMap != null)
            this.dataStkDataMap = dataStkDataMap;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
        ViewHolder holder = (ViewHolder) rHolder;
        EffectBean effectBean = datas.get(position);
        // The sector name comes from the map entry, not from the EffectBean.
        holder.bankuai.setText(dataStkDataMap.get(effectBean.eCode).getZhongWenJianCheng());
        // effect is a fraction shown as a percentage with two decimals: 0.1234 becomes "12.34%";
        // String.format uses the default locale, so the decimal mark follows the device.
        holder.rate.setText(String.format("%.2f", effectBean.effect * 100.0) + "%");
        // The remaining three fields describe the entry's leading stock, taken from
        // getLingZhangGu.
        holder.name.setText(dataStkDataMap.get(datas.get(position).eCode).getLingZhangGu().getZhongWenJianCheng());
        // The rise value is printed as it is with "%" appended, not scaled by 100 like the rate.
        holder.zhangfu.setText(String.format("%.2f", dataStkDataMap.get(datas.get(position).eCode).getLingZhangGu().getZhangFu()) + "%");
        holder.price.setText(String.format("%.2f", dataStkDataMap.get(datas.get(position).eCode).getLingZhangGu().getZuiXinJia()));
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankuai, rate,name,zhangfu,price;

        public ViewHolder(View itemView) {
            super(itemView);
            bankuai = itemView.findViewById(R.id.bankuai);
            rate = itemView.findViewById(R.id.rate);
            name = itemView.findViewById(R.id.name);
            zhangfu = itemView.findViewById(R.id.zhangfu);
            price = itemView.findViewById(R.id.price);
        }
    }

    /**
     * Returns the list the adapter is drawing, not a copy.
     */
    public List<EffectBean> getList() {
        return datas;
    }
}
