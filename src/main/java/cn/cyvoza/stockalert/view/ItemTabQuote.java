/*
 * A tab item that inflates item_tab_quote into itself and shows the title passed in.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class ItemTabQuote extends LinearLayout {
    private TextView tv_title;
    private String mTitle;

    public ItemTabQuote(Context context) {
        super(context);

        // Inflating into this LinearLayout makes the layout's views its children, which
        // findViewById in getView relies on.
        LayoutInflater.from(context).inflate(R.layout.item_tab_quote, this);
    }

    public ItemTabQuote(Context context, String title) {
        this(context);

        mTitle = title;
        // Runs after this(context) has inflated the layout, so the title view exists.
        getView();
    }

    public void getView(){
        tv_title = (TextView) findViewById(com.skateboard.zxinglib.R.id.tv_title);
        tv_title.setText(mTitle);
    }
}
