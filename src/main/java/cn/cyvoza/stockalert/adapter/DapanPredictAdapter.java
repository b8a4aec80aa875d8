/*
 * Shows a month grid of market predictions: seven weekday headers, then one cell per
 * DapanPredictBean, with the day number taken from its yyyyMMdd date. Today's cell gets a red
 * circle and shows its result only if its date is in the trade-date list from Store. On other
 * days, a prob_predict of 0 gives color1 and no result, while any other value gives color2 and the
 * accuracy text. The two colors follow the day or night setting read when the adapter is built.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.DapanPredictBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DapanPredictAdapter extends RvAdapter {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    List<DapanPredictBean> data;
    List<String> dates;
    /**
     * Both fields hold color resource ids, resolved through getColor at bind time.
     */
    int color1;
    int color2;
    boolean isDay;

    public DapanPredictAdapter(Context context, List<DapanPredictBean> data) {
        super(context);
        this.data = data;
        this.isDay = XmlDb.open(context).get("isDay", true);
        if (isDay) {
            color1=R.color._DCDEE6;
            color2=R.color._333333;
        } else {
            color1=R.color._a2a2a2;
            color2=R.color.white_;
        }
        // Trade dates are read once here, so later changes in Store show only in a new adapter.
        dates = Store.getStore().getTranteDate(Store.KEY_TRANTE_DATE);
        Log.e("dates", "" + dates.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_dapan_predict
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // All three texts are cleared first because views are recycled and the early returns below
        // leave the cell blank.
        viewHolder.tv_week_name.setText("");
        viewHolder.tv_date.setText("");
        viewHolder.tv_result.setText("");
        if (position < WEEK_NAMES.length) {
            viewHolder.tv_week_name.setText(WEEK_NAMES[position]);
        } else {
                // Beans are offset by the 7 header positions. An empty date leaves the cell
                // blank.
                DapanPredictBean bean=data.get(position - WEEK_NAMES.length);
                if (TextUtils.isEmpty(bean.getDate())){
                    return;
                }
            // A date that fails to parse also leaves the cell blank.
            Date date = DateUtil.str2Date(bean.getDate(), "yyyyMMdd");
            if (date == null) return;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // getDate gives the day of the month, so a date string ending in 05 shows 5.
            viewHolder.tv_date.setText("" + date.getDate());
            // Today's cell ignores prob_predict.
            if (DateUtil.isSameDay(new Date(),date)){
                viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.white_));
                viewHolder.tv_date.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                boolean contain = false;
                // This scans every trade date, and equals needs the same yyyyMMdd string.
                for (int i = 0; i < dates.size(); i++) {
                    if (bean.getDate().equals(dates.get(i))) {
                        contain = true;
                    }
                }
                if (contain) {
                    // An is_accuracy of 1 shows "准确" in red and 0 shows "失误" in green. Other
                    // values leave the result text empty.
                    if (1 == bean.getIs_accuracy()) {
                        viewHolder.tv_result.setText("准确");
                        viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color._f45d50));
                    } else if (bean.getIs_accuracy() == 0) {
                        viewHolder.tv_result.setText("失误");
                        viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color._21BB7D));
                    }
                }
            } else if (bean.getProb_predict() == 0) {
                viewHolder.tv_date.setTextColor(context.getResources().getColor(color1));
            } else {
                viewHolder.tv_date.setTextColor(context.getResources().getColor(color2));
                if (1 == bean.getIs_accuracy()) {
                    viewHolder.tv_result.setText("准确");
                    viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color._f45d50));
                } else if (bean.getIs_accuracy() == 0) {
                    viewHolder.tv_result.setText("失误");
                    viewHolder.tv_result.setTextColor(context.getResources().getColor(R.color._21BB7D));
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives zero cells, headers included.
        if (data != null) {
            return WEEK_NAMES.length + data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_week_name, tv_date, tv_result;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_week_name = itemView.findViewById(R.id.tv_week_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_result = itemView.findViewById(R.id.tv_result);
        }
    }
}
