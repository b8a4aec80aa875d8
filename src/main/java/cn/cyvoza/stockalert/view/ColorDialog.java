/*
 * Lists the colours of the line_colors array in a three-column grid and reports the one picked.
 * The constructor reads each entry's resource id into a ResBean list and hands it to a
 * ColorChoiceAdapter. On a click it moves the selected flag to the new row, redraws, and resolves
 * the id to a colour int for the callback.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.ColorChoiceAdapter;
import cn.cyvoza.stockalert.bean.ResBean;

/**
 * Picks the colour of a drawn line from the line_colors swatches; the callback gets the colour
 * value.
 */
public class ColorDialog extends LineToolDialog {
    /**
     * -1 means nothing is picked yet; otherwise the index of the row whose selected flag is true.
     */
    private int selectedPosition = -1;
    private Callback callback;

    public interface Callback {
        void selectedColor(int color);
    }

    public ColorDialog(final Context context) {
        super(context);
        tv_title.setText("选择颜色");
        final List<ResBean> data = new ArrayList<>();
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.line_colors);
        for (int i = 0; i < typedArray.length(); i++) {
            ResBean bean = new ResBean();
            // An entry that is not a resource gives id 0.
            bean.setResId(typedArray.getResourceId(i, 0));
            data.add(bean);
        }
        // The TypedArray is recycled once read; the ids were copied into the beans before this.
        typedArray.recycle();
        final ColorChoiceAdapter adapter = new ColorChoiceAdapter(context, data);
        adapter.setOnItemClickListener(position -> {
            // A second tap on the picked row does nothing, so the callback is not sent again for
            // it.
            if (position == selectedPosition) return;
            data.get(position).setSelected(true);
            if (selectedPosition != -1) data.get(selectedPosition).setSelected(false);
            selectedPosition = position;
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.selectedColor(ContextCompat.getColor(context, data.get(position).getResId()));
            }
        });
        rv_canvas.setAdapter(adapter);
        rv_canvas.setLayoutManager(new GridLayoutManager(context, 3, LinearLayout.VERTICAL, false));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
