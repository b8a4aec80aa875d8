/*
 * Footer container that fills itself from layout_footer when built in code; the constructor taking
 * an AttributeSet only calls the LinearLayout constructor and inflates nothing.
 */
package com.obsarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;

public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_footer, this);

    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
