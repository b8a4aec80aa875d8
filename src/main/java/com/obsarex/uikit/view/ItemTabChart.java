/*
 * Tab item that inflates item_tab_chart into itself and shows a title in its tv_title view. The
 * title constructor stores the title before getView runs; the one-argument constructor leaves the
 * text as the layout defines it.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class ItemTabChart extends LinearLayout {

    private TextView tv_title;
    private String mTitle;
    public ItemTabChart(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab_chart, this);
    }

    public ItemTabChart(Context context, String title) {
        this(context);
        mTitle = title;
        getView();
    }

    public void getView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
    }
}
