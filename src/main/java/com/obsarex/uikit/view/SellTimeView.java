package com.obsarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.bean.SellBean;

import java.util.ArrayList;
import java.util.List;

public class SellTimeView extends LinearLayout {


    /**
     * Holds one bean per row, matched to child views by index; callers can change entries through
     * getDataList before calling requestView.
     */
    List<SellBean> dataList = new ArrayList<>();

    /**
     * Builds no rows, so the list stays empty and requestView finds no children to update.
     */
    public SellTimeView(Context context) {
        super(context);
    }

    public SellTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getView(context);
    }

    public List<SellBean> getDataList() {
        return dataList;
    }

    /**
     * initData must run before the loop because the rows are made from the list; each call appends
     * fifteen more beans and rows.
     */
    public void getView(Context context) {
        initData();
        for (SellBean bean : dataList) {
            addView(new ItemSellView(context, bean), createLayoutParams());
        }
        setOrientation(VERTICAL);
    }

    public LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With a weight of 1 on every row in the vertical layout, the height is split evenly, so
        // fifteen rows each take one fifteenth.
        params.weight = 1;
        return params;
    }

    /**
     * Appends fifteen all-zero beans without clearing what is already there.
     */
    public void initData() {
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
        dataList.add(new SellBean(0, 0, 0, 0));
    }

    public void requestView() {
        // Every child must be an ItemSellView, and the list must be at least as long as the child
        // count.
        for (int i = 0; i < getChildCount(); i++) {
            ItemSellView view = (ItemSellView) getChildAt(i);
            view.requestView(dataList.get(i));
        }
    }
}
