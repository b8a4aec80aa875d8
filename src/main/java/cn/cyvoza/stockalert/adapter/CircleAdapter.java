/*
 * Gives a list widget an endless run of ShuaInfo headlines. getCount reports Integer.MAX_VALUE,
 * and each position wraps onto the list as position modulo its size. Each row shows the title and
 * media text, and rows are reused through a ViewHolder kept in the view tag.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ShuaInfo;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShuaInfo> list = new ArrayList<ShuaInfo>();
    private String[] strs = null;
    private Context context;

    public CircleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the widget.
     */
    public void setData(List<ShuaInfo> list) {
        this.list = list;
    }

    public List<ShuaInfo> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not a ShuaInfo.
        return position;
    }

	public class ViewHolder {
		public TextView tvTitle;
		public TextView tvResource;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_home_slide, null);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.tv_title);
			holder.tvResource = view.findViewById(R.id.tvResource);
			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

		// A null or empty list leaves a recycled row with its old text.
		if (list != null && list.size() > 0) {
			holder.tvTitle.setText(list.get(position % list.size()).title);
			holder.tvResource.setText(list.get(position % list.size()).media);
		}
		
        return view;
    }
    
	/**
	 * Wraps the same way as getView, so position 7 with 3 items gives item 1. The list must be
	 * non-empty.
	 */
	public String getTitle(int position) {
		return list.get(position % list.size()).title;

	}
}
