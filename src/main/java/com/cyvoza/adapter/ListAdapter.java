/*
 * Backs a ListView with an in-memory list and hands row view creation and binding to holders made
 * by a ViewHolderCreator. getView inflates a view only when no recycled view is given, storing its
 * holder in the view's tag so later recycling reuses it. It then always rebinds the row's data.
 * updateSingleRow reruns getView on one on-screen row so a single item can be redrawn without
 * notifying the whole list.
 */
package com.cyvoza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter<ItemDataType> extends BaseAdapter {
    /**
     * The list object itself is kept, so callers that get it from getDataList change the adapter's
     * contents directly and must then call notifyDataSetChanged.
     */
    protected List<ItemDataType>    mItemDataList    = new ArrayList<ItemDataType>();
    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;

    public interface ViewHolderCreator<ItemDataType> {
        ViewHolderBase<ItemDataType> createViewHolder();
    }

    public static abstract class ViewHolderBase<ItemDataType> {
        /**
         * 生成ItemView对象
         *
         * @param layoutInflater infalter对象
         */
        public abstract View createView(LayoutInflater layoutInflater);

        public abstract void showData(View itemView, int position, ItemDataType itemData);
    }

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
     * Replaces the backing list reference without notifying the view; a null list is tolerated by
     * getCount and getItem.
     */
    public void setDataList(List<ItemDataType> dataList) {
        this.mItemDataList = dataList;
    }

    @Override
    public int getCount() {
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so updateSingleRow's itemId really selects a row position.
        return position;
    }

    @Override
    public ItemDataType getItem(int position) {
        // Returns null rather than throwing when the position is at or past the end, for example
        // position 10 on a 10-item list.
        return (mItemDataList != null && mItemDataList.size() > position) ? mItemDataList.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemDataType itemData = getItem(position);

        ViewHolderBase<ItemDataType> viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createView(inflater);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view is expected to carry the holder set by this method; if its tag is
            // empty, binding is skipped and the view is returned unchanged.
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }

        if (viewHolder != null) {
            viewHolder.showData(convertView, position, itemData);
        }

        return convertView;
    }


    /**
     * 更新单条实体
     *
     * @param listView ListView
     * @param itemId   itemId实体的id
     */
    public void updateSingleRow(ListView listView, long itemId) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            // Only the visible range is scanned, so an item that is off screen is not redrawn and
            // gets fresh data when it next scrolls in.
            for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
                if (itemId == listView.getItemIdAtPosition(i)) {
                    // Child indexes count from the first visible row. With start 12 and a match at
                    // i 14, the child at index 2 is rebound in place.
                    View view = listView.getChildAt(i - start);
                    getView(i, view, listView);
                    break;
                }
        }
    }
}
