/*
 * Shows FunctionBean entries in a RecyclerView, with the row layout fixed by the type given to the
 * constructor: 1 uses rv_func_list_mine, 2 uses rv_func_list, and 3 or any other value uses
 * rv_func_config. onBindViewHolder picks an icon URL by the result of Extras.INSTANCE.isUser(),
 * falls back to a bundled resource when that URL is empty, shows the name for types other than 1,
 * and for type 3 marks selection with a minus or plus badge. setDataList swaps the list and
 * redraws every row.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.FunctionBean;

import com.bumptech.glide.Glide;
import com.cyvoza.Extras;

import java.util.List;

public class FunctionConfigureAdapter extends RvAdapter {

    private List<FunctionBean> data;
    private int type = 1;

    public FunctionConfigureAdapter(Context context, List<FunctionBean> data, int type) {
        super(context);
        this.data = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // type never changes after construction, so every holder of one adapter uses the same
        // layout and the viewType argument is not consulted.
        switch (type) {
            case 1:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_func_list_mine, viewGroup, false));
            case 2:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_func_list, viewGroup, false));
            case 3:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_func_config, viewGroup, false));
            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_func_config, viewGroup, false));
        }
    }


    public void setDataList(List<FunctionBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (position < 0) {
            return;
        }
        // Out-of-range or missing data leaves the holder as it was, including views recycled from
        // another position.
        if (data == null || data.isEmpty() || position >= data.size()) {
            return;
        }
        FunctionBean data = this.data.get(position);
        if (data == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // isUser() returning 1 switches to getIcon1229; any other value keeps getIconDefault1229.
        int userType = Extras.INSTANCE.isUser();
        String icon = data.getIconDefault1229();
        if (userType == 1) {
            icon = data.getIcon1229();
        }
        // TextUtils.isEmpty is true for both null and "", so either case shows the bean's resource
        // id instead of loading a URL.
        if (TextUtils.isEmpty(icon))
            holder.img_func.setImageResource(data.getResId());
        else
            Glide.with(context).load(icon).into(holder.img_func);
        // Type 1 rows show only the icon; the name is written for types 2 and 3.
        if (type != 1) {
            holder.tv.setText(data.getName());
        }
        if (type == 3) {
            holder.img_state.setVisibility(View.VISIBLE);
            if (data.isSelected()) {
                holder.img_state.setImageResource(R.drawable.icon_minus);
            } else {
                holder.img_state.setImageResource(R.drawable.icon_plus);
            }
        }
        // The click listener is attached only if one is set at bind time; rows bound earlier gain
        // it only after a rebind such as setDataList.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_func, img_state;
        private TextView tv;

        public ViewHolder(View view) {
            super(view);
            img_func = (ImageView) view.findViewById(R.id.img_func);
            img_state = (ImageView) view.findViewById(R.id.img_state);
            tv = (TextView) view.findViewById(R.id.tv);
        }
    }
}
