package com.obsarex.uikit.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.cyvoza.stockalert.R;

/**
 * The choices of a chart's indicator spinner, one line of text each.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.spinner_item_layout, android.R.id.text1, items);
    }
}
