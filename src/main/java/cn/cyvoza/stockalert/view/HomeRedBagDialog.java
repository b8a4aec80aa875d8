/*
 * Full-width, centred dialog that shows an earnings prompt ("快涨收益") for the date of a timestamp
 * given in seconds. The open button starts MineEarnCoinActivity with the coin count and the
 * timestamp, then closes the dialog; the close icon only closes it. The constructor builds the
 * views and listeners, and showLoadding has to be called to size, place and show the dialog.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MineEarnCoinActivity;
import cn.cyvoza.stockalert.util.StringUtils;

public class HomeRedBagDialog extends Dialog {
    private TextView tv_coin;
    private Button btn_open_red;

    /**
     * times is in seconds: it is multiplied by 1000 for the date label but passed unchanged to the
     * activity.
     */
    public HomeRedBagDialog(Context context, float coinCount, long times) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.layout_red_dialog);
        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        btn_open_red = (Button) findViewById(R.id.btn_open_red);

        ivClose.setOnClickListener(view -> {
            goneLoadding();
        });

        btn_open_red.setOnClickListener(view -> {
            MineEarnCoinActivity.start(context,coinCount,times);
            goneLoadding();
        });
        // The label is the month and day in MM月dd日 form followed by the fixed suffix.
        tv_coin.setText(StringUtils.getSystemTime(times * 1000, "MM月dd日") + "快涨收益");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void showLoadding() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = -1;
        layoutParams.y = -1;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
        // Touches outside the dialog don't dismiss it; the icon or the button has to be used.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Dismisses only while the dialog is showing, so calling it again after it is gone does
     * nothing.
     */
    public void goneLoadding() {
        if (isShowing())
            dismiss();
    }
}
