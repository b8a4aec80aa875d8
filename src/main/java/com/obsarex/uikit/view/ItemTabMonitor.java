/*
 * Tab item that inflates item_tab_monitor into itself and, through the three-argument constructor,
 * shows the given title in tv_title.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class ItemTabMonitor extends LinearLayout {
    private TextView tv_title;
    private String mTitle;
    private int mColor;
    public ItemTabMonitor(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab_monitor, this);
    }

    public ItemTabMonitor(Context context, String title ,int color) {
        this(context);
        mTitle = title;
        mColor = color;
        getView();
    }

    /**
     * Writes mTitle into tv_title; the three-argument constructor sets mTitle before calling this.
     */
    public void getView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
    }
}
