/*
 * Tab item that shows a title in tv_title, inflated either from item_tab_info or from a layout the
 * caller names.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class ItemTabInfo extends LinearLayout {
    private TextView tv_title;
    private String mTitle;


    public ItemTabInfo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab_info, this);
    }

    /**
     * The given layout must contain a tv_title view; otherwise findViewById returns null and
     * getView fails on setText.
     */
    public ItemTabInfo(Context context, int layoutId, String title) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        mTitle = title;
        getView();
    }

    public ItemTabInfo(Context context, String title) {
        this(context);
        mTitle = title;
        getView();
    }

    /**
     * mTitle must be set before this runs, which both titled constructors do.
     */
    public void getView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
    }

}
