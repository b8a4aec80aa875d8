/*
 * Vertical list of fifteen ItemTicketView rows, built from all-zero placeholder beans when the
 * view is inflated from XML. Callers change the beans returned by getDataList, or replace them in
 * the list, then call requestView so each row redraws from its entry.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.bean.SellBean;

import java.util.ArrayList;
import java.util.List;

public class TicketView extends LinearLayout {

    List<SellBean> dataList = new ArrayList<>();

    public TicketView(Context context) {
        super(context);
    }

    public TicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The plain constructor builds no rows, so requestView does nothing for a view made that
        // way.
        getView(context);
    }

    public List<SellBean> getDataList() {
        return dataList;
    }

    public void getView(Context context) {
        initData();
        for (SellBean sellBean : dataList) {
            addView(new ItemTicketView(context, sellBean), createLayoutParams());
        }

        // Orientation is set after the rows are added; it is read at measure time, so this order
        // does not change the result.
        setOrientation(LinearLayout.VERTICAL);
    }

    public LayoutParams createLayoutParams() {
        // Each row gets weight 1 with MATCH_PARENT height, so the fifteen rows split the height
        // equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        return layoutParams;
    }

    public void initData() {
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0,0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0,0, 0));
        dataList.add(new SellBean( 0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0,  0,0));
        dataList.add(new SellBean(0, 0, 0,0));
        dataList.add(new SellBean( 0, 0, 0,0));
        dataList.add(new SellBean( 0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0, 0, 0));
        dataList.add(new SellBean( 0, 0,0, 0));
        dataList.add(new SellBean( 0, 0, 0,0));
    }

    /**
     * Pairs child i with dataList entry i, so the list must stay at least as long as the child
     * count, and each child must be an ItemTicketView for the cast.
     */
    public void requestView() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ItemTicketView) getChildAt(i)).requestView(dataList.get(i));
        }
    }
}
