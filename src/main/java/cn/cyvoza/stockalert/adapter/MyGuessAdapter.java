/*
 * Shows guess results grouped by day. Each element of data is one group that becomes a row with a
 * date header and a nested vertical RecyclerView driven by MyGuessItemAdapter. The header is taken
 * from the first result of the group, so every group must be non-empty. data itself must be
 * non-null, since getItemCount reads its size directly.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.GuessResultBean;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;

import java.util.List;

public class MyGuessAdapter extends RvAdapter {

    private List<List<GuessResultBean>> data;

    public MyGuessAdapter(Context context, List<List<GuessResultBean>> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_my_guess, parent, false));
        // The decoration is added when the holder is created, not when it is bound, because
        // decorations stack: adding it on every bind would widen the 10 dp bottom gap under each
        // inner item each time the row is rebound.
        holder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, DisplayUtils.dip2px(context, 10));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position) {
        ViewHolder holder = (ViewHolder) rHolder;
        // The group's day string in yyyyMMdd form is rewritten into the Chinese year-month-day
        // pattern.
        holder.tv_time.setText(DateUtil.str2Str(data.get(position).get(0).getTimeString(), "yyyyMMdd", "yyyy年M月d日"));
        // A fresh inner adapter and layout manager replace the previous ones on each bind, so a
        // recycled row shows only the current group.
        MyGuessItemAdapter adapter = new MyGuessItemAdapter(context, data.get(position));
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            recyclerView = itemView.findViewById(R.id.rv);
        }
    }
}
