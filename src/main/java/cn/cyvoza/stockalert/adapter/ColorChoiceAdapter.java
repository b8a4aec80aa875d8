/*
 * Shows color swatches from ResBean items, each filled with the color resource its bean names,
 * with a check image over selected beans. A tap on a swatch passes its position to the inherited
 * onItemClickListener. Selection lives in the beans and is not changed here, so the caller updates
 * isSelected and refreshes the list.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.ResBean;

import java.util.List;

public class ColorChoiceAdapter extends RvAdapter {
    List<ResBean> data;

    public ColorChoiceAdapter(Context context, List<ResBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_color_choice
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResBean bean = data.get(position);
        if (bean != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // getResId must be a color resource id, since it goes to getColor.
            viewHolder.imageView.setBackgroundColor(context.getResources().getColor(bean.getResId()));
            // Both branches set visibility because holders are recycled between selected and
            // unselected beans.
            if (bean.isSelected()) {
                viewHolder.img_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_select.setVisibility(View.GONE);
            }
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero swatches.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView img_select;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }
}
