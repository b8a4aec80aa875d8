/*
 * Fills the inner list of one guess day, one row per GuessResultBean, showing session, predicted
 * direction, stake, closing time and result. Everything is read from the bean at bind time. The
 * guess type string picks the session label and closing time, getGuessRes picks the rise or fall
 * wording and colour, and getFinalGuessRes picks how the result cell looks. data must be non-null
 * because getItemCount reads its size directly.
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
import cn.cyvoza.stockalert.bean.GuessResultBean;
import cn.cyvoza.stockalert.util.DateUtil;

import java.util.List;
import java.util.Locale;

public class MyGuessItemAdapter extends RvAdapter {

    private List<GuessResultBean> data;

    public MyGuessItemAdapter(Context context, List<GuessResultBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_my_guess_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position) {
        GuessResultBean guessResultBean = data.get(position);
        // A null entry is skipped entirely, leaving the recycled row's content and listener as
        // they were.
        if (guessResultBean == null) return;
        ViewHolder holder = (ViewHolder) rHolder;
        // Only the type "930" gives the morning label "上午场"; any other value, null included, gives
        // "下午场".
        holder.tv_session.setText("930".equals(guessResultBean.getGuessType()) ? "上午场" : "下午场");
        // A result of 1 means a predicted rise shown in red; every other value is shown as a fall
        // in green.
        holder.tv_zhangdie.setText(guessResultBean.getGuessRes() == 1 ? "大盘涨" : "大盘跌");
        holder.tv_zhangdie.setTextColor(guessResultBean.getGuessRes() == 1 ? context.getResources().getColor(R.color.red_f4) : context.getResources().getColor(R.color.green_13));
        holder.tv_num.setText(guessResultBean.getGuessFc() + "FC");
        // Follows the same rule as the session label: "930" ends at 9：30 and anything else at
        // 13：00, each after the day rewritten from yyyyMMdd to month and day.
        String time = "930".equals(guessResultBean.getGuessType()) ? DateUtil.str2Str(guessResultBean.getTimeString(), "yyyyMMdd", "M月d日") + " 9：30 结束"
                : DateUtil.str2Str(guessResultBean.getTimeString(), "yyyyMMdd", "M月d日") + " 13：00 结束";
        holder.tv_end_time.setText(time);
        // 0 shows the not-yet-drawn text, 1 the amount won and 2 the missed text; any other value
        // leaves tv_result as it was last bound. setTextSize(float) takes sp, so 12 and 24 are
        // scaled sizes.
        if (guessResultBean.getFinalGuessRes() == 0) {
            holder.tv_result.setText("未开奖");
            holder.tv_result.setTextSize(12);
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.gray_9b));
        } else if (guessResultBean.getFinalGuessRes() == 1) {
            holder.tv_jiangjin.setVisibility(View.VISIBLE);
            // Locale.CHINA fixes the decimal point whatever the device settings; 3.5 shows as
            // "3.50".
            holder.tv_result.setText(String.format(Locale.CHINA, "%.2f", guessResultBean.getGuessGetFc()));
            holder.tv_result.setTextSize(24);
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.red_f4));
        } else if (guessResultBean.getFinalGuessRes() == 2) {
            holder.tv_result.setText("未猜中");
            holder.tv_result.setTextSize(12);
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.gray_9b));
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_session, tv_zhangdie, tv_num, tv_end_time, tv_result, tv_jiangjin;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_session = itemView.findViewById(R.id.tv_session);
            tv_zhangdie = itemView.findViewById(R.id.tv_zhangdie);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_result = itemView.findViewById(R.id.tv_result);
            tv_jiangjin = itemView.findViewById(R.id.tv_jiangjin);
        }
    }
}
