/*
 * Shows NoticeBean entries as rv_notice rows in a RecyclerView, with title, formatted time and
 * content. Row clicks are reported by position to the listener held in RvAdapter, which also
 * supplies the context used for inflation.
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

public class NoticeAdapter extends RvAdapter{
    private List<NoticeBean> data;

    public NoticeAdapter(Context context, List<NoticeBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_notice,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        NoticeBean bean = data.get(position);
        if(bean!=null){
            viewHolder.tv_title.setText(bean.getTitle());
            // getUnix is treated as seconds; multiplying by 1000L gives the milliseconds that Date
            // expects and keeps the product in long arithmetic. DateUtil then formats the time to
            // minute precision.
            viewHolder.tv_time.setText(DateUtil.date2Str(new Date(bean.getUnix()*1000L),"yyyy-MM-dd HH:mm"));
            viewHolder.tv_content.setText(bean.getContent());
            // Only the last row hides its divider, so the list ends without a trailing line.
            if(position==data.size()-1){
                viewHolder.view_divide.setVisibility(View.GONE);
            }
        }
        // A null entry skips the text binding but still gets this listener. The position reported
        // is the one captured when the row was bound.
        viewHolder.itemView.setOnClickListener(v -> {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if(data!=null){
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        View view_divide;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            view_divide = (View) itemView.findViewById(R.id.view_divide);
        }
    }
}
