/*
 * Shows a fixed audit notice dialog whose close icon and acknowledge text both dismiss it and then
 * send a back press to the host screen. The caller builds it with a TradeMakeCoinActivity as
 * context and opens it through showLoadding, which sizes the window before showing; goneLoadding
 * dismisses it only when it is visible.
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
import cn.cyvoza.stockalert.activity.TradeMakeCoinActivity;

public class OpenAuditDialog extends Dialog{
    public OpenAuditDialog(Context context){
        super(context,R.style.HomeNewsDialog);
        setContentView(R.layout.layout_open_audit);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        TextView tv_know = (TextView) findViewById(R.id.tv_know);
        iv_close.setOnClickListener((v)->{
            // Dismiss first, then back-press; the context is cast to TradeMakeCoinActivity, so any
            // other context throws ClassCastException here on click.
            goneLoadding();
            ((TradeMakeCoinActivity)context).onBackPressed();
        });

        tv_know.setOnClickListener((v)->{
            goneLoadding();
            ((TradeMakeCoinActivity)context).onBackPressed();
        });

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
        // The window becomes full width with content height; this size is set after the gravity
        // change, so it is the last one applied before show.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        show();
    }

    public  void goneLoadding(){
        if (isShowing())
            dismiss();
    }
}
