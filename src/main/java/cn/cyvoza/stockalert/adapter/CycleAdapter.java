/*
 * Turns a framework ListAdapter into an endless carousel. getCount reports Integer.MAX_VALUE, and
 * getView maps each position onto the item list as position modulo its size, reusing views through
 * holders kept in the view tag.
 */
package cn.cyvoza.stockalert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.adapter.ListAdapter;

/**
 * 无限轮播
 */
public class CycleAdapter<ItemDataType> extends ListAdapter<ItemDataType> {
    public CycleAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        super(viewHolderCreator);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<ItemDataType> viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            viewHolder = this.mViewHolderCreator.createViewHolder();
            convertView = viewHolder.createView(layoutInflater);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        // With no items, the view comes back unfilled, which also avoids a modulo by zero.
        if (mItemDataList.size() == 0) return convertView;
        ItemDataType itemData =
                this.mItemDataList.get(position % this.mItemDataList.size());
        if (viewHolder != null) {
            // The raw position is passed on, not the wrapped index.
            viewHolder.showData(convertView, position, itemData);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

}
