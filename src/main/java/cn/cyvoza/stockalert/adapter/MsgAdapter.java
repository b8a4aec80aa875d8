/*
 * Lists notices in a RecyclerView, one row per NoticeBean, showing title, formatted time and
 * content, with a divider below every row but the last. Clicks are reported by position to the
 * base class listener.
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
import cn.cyvoza.stockalert.bean.NoticeBean;
import cn.cyvoza.stockalert.util.DateUtil;

import java.util.Date;
import java.util.List;

public class MsgAdapter extends RvAdapter {
    private List<NoticeBean> data;

    public MsgAdapter(Context context, List<NoticeBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position) {
        ViewHolder holder = (ViewHolder) rHolder;
        NoticeBean noticeBean = data.get(position);
        // A null notice leaves the recycled row's old texts in place but still gets a click
        // listener.
        if (noticeBean != null) {
            holder.tv_title.setText(noticeBean.getTitle());
            // getUnix holds seconds; the long literal makes the product a long, so 1,700,000,000 s
            // becomes 1,700,000,000,000 ms without int overflow.
            holder.tv_time.setText(DateUtil.date2Str(new Date(noticeBean.getUnix() * 1000L), "yyyy-MM-dd HH:mm"));
            holder.tv_content.setText(noticeBean.getContent());
            // Both branches set visibility because rows are recycled; the check uses data.size()
            // at bind time, so a row that stops being last keeps a hidden divider until it is
            // rebound.
            if (position == data.size() - 1) {
                holder.view_divide.setVisibility(View.GONE);
            } else {
                holder.view_divide.setVisibility(View.VISIBLE);
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // Null data shows an empty list.
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_time, tv_content;
        View view_divide;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.skateboard.zxinglib.R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            view_divide = itemView.findViewById(R.id.view_divide);
        }
    }
}
