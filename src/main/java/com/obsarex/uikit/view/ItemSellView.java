/*
 * Draws one row of a list from a SellBean: a label, a price and a volume. The SellBean constructor
 * inflates item_list_sell into this view, binds the three TextViews and calls requestView.
 * requestView can be called again later with a new bean to refresh the same row. Label and volume
 * colors come through SkinCompatResources, so they follow the current skin.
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

import skin.support.content.res.SkinCompatResources;

public class ItemSellView extends LinearLayout {
    TextView tv_name;
    TextView tv_chengjiaojia;
    TextView tv_chengjiaoliang;

    public ItemSellView(Context context) {
        super(context);
    }

    public ItemSellView(Context context, SellBean sellBean) {
        this(context);
        getView(context, sellBean);
    }

    public void getView(Context context, SellBean sellBean) {
        // Inflating with this as root attaches the layout's views as children, so the lookups
        // below search this row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_sell, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_chengjiaojia = (TextView) view.findViewById(R.id.tv_chengjiaojia);
        tv_chengjiaoliang = (TextView) view.findViewById(R.id.tv_chengjiaoliang);

        requestView(sellBean);
    }

    public void requestView(SellBean sellBean) {
        setName(sellBean);
        setChengJiaoJia(sellBean);
        // A direction of 0 picks the stockDown color and any other value picks colorPrimaryRed;
        // setChengJiaoLiang applies the color only to the 成交 row.
        setChengJiaoLiang(sellBean, sellBean.getMaiMaiFangXiang() == 0 ? SkinCompatResources.getInstance().getColor(R.color.stockDown) :
                SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed)
        );
    }

    public void setName(SellBean sellBean) {
        // Beans of any other type leave the label untouched. For type 0, getSell() must be
        // non-null because equals is called on it.
        if (sellBean.getType() == 0) {
            if (sellBean.getSell().equals("成交")) {
                tv_name.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
                // The 成交 row stands out with the normal text color, size 12 and a top-and-bottom
                // divider background; other labels are drawn grey.
                tv_name.setTextSize(12);
                setBackgroundResource(R.drawable.divider_top_bottom);
            } else {
                tv_name.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
            }

            tv_name.setText(sellBean.getSell());
        }
    }

    public void setChengJiaoJia(SellBean sellBean) {
        // An invalid bean shows "-" in grey instead of a price, and the same happens in the volume
        // column.
        if (sellBean.isValid()) {
            StockUtil.setChenJiaoJiaText(tv_chengjiaojia, sellBean.getChengJiaoJia(), sellBean.getZuoShou());
        } else {
            tv_chengjiaojia.setText("-");
            tv_chengjiaojia.setTextColor(tv_chengjiaojia.getResources().getColor(R.color.colorTextGrey));
        }
    }

    public void setChengJiaoLiang(SellBean sellBean, int color) {
        if (sellBean.isValid()) {
            // Rows other than 成交 keep whatever volume color the text view already has; only the 成交
            // row gets the direction color.
            if (sellBean.getSell().equals("成交")) {

                tv_chengjiaoliang.setTextColor(color);
                StockUtil.setChengJiaoLiangTextEx(tv_chengjiaoliang, sellBean.getChengJiaoLiang());
            } else {
                StockUtil.setChengJiaoLiangTextEx(tv_chengjiaoliang, sellBean.getChengJiaoLiang());
            }
        } else {
            tv_chengjiaoliang.setText("-");
            tv_chengjiaoliang.setTextColor(tv_chengjiaoliang.getResources().getColor(R.color.colorTextGrey));
        }
    }

}
