/*
 * Builds one ranking tab from item_tab_bangdan: the two-argument constructor stores a title and an
 * icon resource, then getView binds them to the inflated views.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

/**
 * 行情榜单自定义tab
 */
public class TabItemBangdan  extends LinearLayout {
    private String mTitle;
    private TextView tv_title;
    private ImageView iv_icon;
    private int mIcon;
    /**
     * Only inflates the layout; with this constructor alone, the title and icon are never bound.
     */
    public TabItemBangdan(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_tab_bangdan, this);
    }

    public TabItemBangdan(Context context,String title,int defIcon){
        this(context);
        mTitle=title;
        mIcon=defIcon;
        getView();
    }

    public void getView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        // An icon of 0 means none, so iv_icon stays unset and the icon view is left as the layout
        // defines it.
        if(mIcon!=0) {
            iv_icon = (ImageView) findViewById(R.id.iv_icon);
            iv_icon.setImageResource(mIcon);
        }
    }
}
