/*
 * Renders a list of strings as grid cells and shows in red the pair of cells that holds the
 * largest number. getView reuses or inflates a grid_item cell and caches its TextView and original
 * text colors in a ViewHolder tag. fitData then writes the text, resets the color and applies the
 * highlight. The highlight reads the shared datas list at fixed indices 4, 7, 10 and 13, so the
 * list must hold at least 14 entries and those four must parse as int, or each getView call
 * throws.
 */
package com.obsarex.uikit.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas = new ArrayList<>();

    /**
     * The list is stored by reference, so later edits by the caller show up in the next getView.
     */
    public GridAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item, null);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            // Captured once at inflate time, before any red is applied, so it keeps the layout's
            // own colors for restoring recycled cells.
            holder.defaultColors = holder.tv_item.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fitData(holder, datas.get(position), position);
        return convertView;
    }

    private void fitData(ViewHolder holder, String datum, int position) {
        holder.tv_item.setText(datum);
        // Resetting first matters because a recycled cell may still be red from an earlier
        // position.
        holder.tv_item.setTextColor(holder.defaultColors);

        List<Integer> list = new ArrayList<>();
        String text4 = datas.get(4);
        String text7 = datas.get(7);
        String text10 = datas.get(10);
        String text13 = datas.get(13);

        int value4 = Integer.parseInt(text4);
        int value7 = Integer.parseInt(text7);
        int value10 = Integer.parseInt(text10);
        int value13 = Integer.parseInt(text13);

        list.add(value4);
        list.add(value7);
        list.add(value10);
        list.add(value13);
        int max = Collections.max(list);

        // The first of indices 4, 7, 10 and 13, in that order, whose value equals the max wins, so
        // ties go to the lower index; that cell and the one before it turn red. Example: values 5,
        // 9, 9, 2 give max 9, value7 matches first, so positions 6 and 7 turn red and 9 and 10
        // keep their default color.
        if (value4 == max) {
            if (position == 4 || position == 3) {
                holder.tv_item.setTextColor(Color.RED);
            }

        } else if (value7 == max) {
            if (position == 7 || position == 6) {
                holder.tv_item.setTextColor(Color.RED);
            }
        } else if (value10 == max) {
            if (position == 10 || position == 9) {
                holder.tv_item.setTextColor(Color.RED);
            }
        } else if (value13 == max) {
            if (position == 13 || position == 12) {
                holder.tv_item.setTextColor(Color.RED);
            }

        }
    }

    class ViewHolder {
        TextView tv_item;
        ColorStateList defaultColors;
    }
}
