/*
 * Vertical list of eleven ItemSellView rows, built from placeholder beans when the view is
 * inflated from XML: five labels 卖5 down to 卖1, then 成交, then 买1 up to 买5. Callers update the
 * beans in the list from getDataList and call requestView to redraw each row from them.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.bean.SellBean;

import java.util.ArrayList;
import java.util.List;

public class SellView extends LinearLayout {

    List<SellBean> dataList = new ArrayList<>();

    public SellView(Context context) {
        super(context);
    }

    public SellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor builds rows; the plain constructor leaves the view empty.
        getView(context);
    }

    public List<SellBean> getDataList() {
        // The live list is returned, so edits to it are what requestView later draws.
        return dataList;
    }

    public void getView(Context context) {
        initData();
        for (SellBean sellBean : dataList) {
            addView(new ItemSellView(context, sellBean), createLayoutParams());
        }

        setOrientation(LinearLayout.VERTICAL);
    }

    public LayoutParams createLayoutParams() {
        // In a vertical layout, equal weight with MATCH_PARENT height gives each row the same
        // share of the height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        return layoutParams;
    }

    public void initData() {
        dataList.add(new SellBean("卖5", 0, 0, 0));
        dataList.add(new SellBean("卖4", 0, 0, 0));
        dataList.add(new SellBean("卖3", 0, 0, 0));
        dataList.add(new SellBean("卖2", 0, 0, 0));
        dataList.add(new SellBean("卖1", 0, 0, 0));
        dataList.add(new SellBean("成交", 0, 0, 0));
        dataList.add(new SellBean("买1", 0, 0, 0));
        dataList.add(new SellBean("买2", 0, 0, 0));
        dataList.add(new SellBean("买3", 0, 0, 0));
        dataList.add(new SellBean("买4", 0, 0, 0));
        dataList.add(new SellBean("买5", 0, 0, 0));
    }

    /**
     * Child i is refreshed from dataList entry i, so the list must keep at least as many entries
     * as there are children, in the same order, and every child must be an ItemSellView for the
     * cast.
     */
    public void requestView() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ItemSellView) getChildAt(i)).requestView(dataList.get(i));
        }
    }
}
