/*
 * Lists ResBean entries as image tiles in a RecyclerView, each showing the drawable from getResId.
 * A selection mark appears when isSelected is true. Taps on the image report the item position
 * through the listener from RvAdapter; the adapter itself changes no selection state.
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

public class PathEffectAdapter extends RvAdapter {
    private List<ResBean> data;

    public PathEffectAdapter(Context context, List<ResBean> data) {
        super(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_path_effect,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResBean bean = data.get(position);
        // A null entry keeps the holder as it is and gets no click listener.
        if(bean!=null){
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.imageView.setImageResource(bean.getResId());
            // Both branches set the mark explicitly because holders are recycled; a holder reused
            // from a selected item would otherwise keep showing it.
            if(bean.isSelected()){
                viewHolder.img_select.setVisibility(View.VISIBLE);
            }else{
                viewHolder.img_select.setVisibility(View.GONE);
            }
            // Only the image takes the tap, not the whole row.
            viewHolder.imageView.setOnClickListener(v -> {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            });
        }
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
        ImageView imageView;
        ImageView img_select;
        public ViewHolder(View view) {
            super(view);
            imageView =  (ImageView) view.findViewById(R.id.img);
            img_select =  (ImageView) view.findViewById(R.id.img_select);
        }
    }
}
