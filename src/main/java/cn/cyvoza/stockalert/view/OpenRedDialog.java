/*
 * Shows a red-packet dialog that displays either a coin amount or a money amount, with a close
 * icon and an open button. The constructor inflates the layout, wires both clicks and fills in the
 * amount right away, so the values passed in stay fixed for the dialog's life. showLoadding sizes
 * and shows the dialog, and goneLoadding hides it if it is visible.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MineCoinActivity;

/**
 * 红包Dialog
 */

public class OpenRedDialog extends Dialog{
    private int coin;
    private int money;
    private TextView tv_red_count;
    private TextView tv_open_red;
    private TextView tv_red_unit;


    public OpenRedDialog(Context context,int coin,int money){
        super(context,R.style.HomeNewsDialog);
        this.coin = coin;
        this.money = money;
        setContentView(R.layout.layout_open_red);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_red_count = (TextView) findViewById(R.id.tv_red_count);
        tv_open_red = (TextView) findViewById(R.id.tv_open_red);
        tv_red_unit = (TextView) findViewById(R.id.tv_red_unit);
        iv_close.setOnClickListener((v)-> goneLoadding());

        tv_open_red.setOnClickListener((v)->{
            // Opens MineCoinActivity before dismissing, passing 0 and this class name as its
            // arguments.
            MineCoinActivity.Companion.invoke(context,0,"OpenRedDialog");
            goneLoadding();
        });
        initData();
    }

    /**
     * Coin wins over money: coin=0, money=5 shows "5" with the yuan unit, while coin=3, money=5
     * shows "3" with the coin unit. When both are zero or negative, the layout's own text stays.
     */
    private void initData(){
        if (coin > 0){
            tv_red_count.setText(String.valueOf(coin));
            tv_red_unit.setText("星力");
        } else if (money > 0){
            tv_red_count.setText(String.valueOf(money));
            tv_red_unit.setText("元");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadding() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.y= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        show();
    }

    public  void goneLoadding(){
        if (isShowing())
            dismiss();
    }
}
