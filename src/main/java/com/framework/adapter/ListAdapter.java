/*
 * Backs an Android list with a List of items and hands view creation and binding to holder objects
 * built by a supplied factory. getView inflates a view through a new holder only when no recycled
 * view is offered, and stores that holder in the view's tag. On reuse it reads the holder back
 * from the tag, so each holder lives as long as its row view. It then passes the row's item to
 * showData.
 */
package com.framework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter<ItemDataType> extends BaseAdapter {
    public interface ViewHolderCreator<ItemDataType> {
        public ViewHolderBase<ItemDataType> createViewHolder();
    }

    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;
    protected List<ItemDataType> mItemDataList = new ArrayList<>();  //数据源

    public ListAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        mViewHolderCreator = viewHolderCreator;
    }

    private ViewHolderBase<ItemDataType> createViewHolder() {
        return mViewHolderCreator.createViewHolder();
    }

    public List<ItemDataType> getDataList() {
        return mItemDataList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here, and it triggers a redraw at once.
     */
    public void setDataList(List<ItemDataType> mItemDataList) {
        this.mItemDataList = mItemDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        // Returns null past the end, and getView still passes that null on to showData.
        return (mItemDataList != null && mItemDataList.size() > position) ? mItemDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows and not items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDataType data = getItem(position);
        ViewHolderBase<ItemDataType> viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createView(inflater);
            convertView.setTag(viewHolder);
        } else {
            // Expects every recycled view to come from this adapter with a holder in its tag.
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        if (viewHolder != null) {
            viewHolder.showData(convertView, position, data);
        }
        return convertView;
    }

    public static abstract class ViewHolderBase<ItemDataType> {
        public abstract View createView(LayoutInflater layoutInflater);

        public abstract void showData(View view, int position, ItemDataType itemData);
    }
}
