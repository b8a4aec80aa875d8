/*
 * Draws one row of a list from a SellBean, using the same item_list_sell layout as ItemSellView
 * but putting a time into the name column. The SellBean constructor inflates the layout, binds the
 * three TextViews and calls requestView, which can be called again to refresh the row with another
 * bean. Colors come from the view's own resources, and every column of an invalid bean shows "-"
 * in colorGray.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.SellBean;
import cn.cyvoza.stockalert.util.StockUtil;

public class ItemTicketView extends LinearLayout {
    TextView tv_name;
    TextView tv_chengjiaojia;
    TextView tv_chengjiaoliang;

    public ItemTicketView(Context context) {
        super(context);
    }

    public ItemTicketView(Context context, SellBean sellBean) {
        this(context);
        getView(context,sellBean);
    }

    public void getView(Context context, SellBean sellBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_sell, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_chengjiaojia = (TextView) view.findViewById(R.id.tv_chengjiaojia);
        tv_chengjiaoliang = (TextView) view.findViewById(R.id.tv_chengjiaoliang);

        requestView(sellBean);
    }

    public void requestView(SellBean sellBean) {
        setName(sellBean);
        setChengJiaoJia(sellBean);
        // Same mapping as in ItemSellView: direction 0 gives stockDown and any other value gives
        // colorPrimaryRed.
        setChengJiaoLiang(sellBean, sellBean.getMaiMaiFangXiang() == 0 ? getResources().getColor(R.color.stockDown) :
                getResources().getColor(R.color.colorPrimaryRed));
    }

    public void setName(SellBean sellBean) {
        if (sellBean.isValid() ){
            // Valid rows show the time in the stockDown color, whatever the direction.
            StockUtil.setShiJianText(tv_name, sellBean.getShiJian());
            tv_name.setTextColor(getResources().getColor(R.color.stockDown));
        } else {
            tv_name.setText("-");
            tv_name.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.colorGray));
        }
    }

    public void setChengJiaoJia(SellBean sellBean) {
        if (sellBean.isValid()){
            StockUtil.setChenJiaoJiaText(tv_chengjiaojia, sellBean.getChengJiaoJia(), sellBean.getZuoShou());
        } else {
            tv_chengjiaojia.setText("-");
            tv_chengjiaojia.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.colorGray));
        }
    }

    public void setChengJiaoLiang(SellBean sellBean,int color){
        if (sellBean.isValid()){
            // Unlike ItemSellView, every valid row gets the direction color, not only one labelled
            // row.
            tv_chengjiaoliang.setTextColor(color);
            StockUtil.setChengJiaoLiangTextEx(tv_chengjiaoliang, sellBean.getChengJiaoLiang());
        } else {
            tv_chengjiaoliang.setText("-");
            tv_chengjiaoliang.setTextColor(tv_chengjiaoliang.getResources().getColor(R.color.colorGray));
        }
    }
}
