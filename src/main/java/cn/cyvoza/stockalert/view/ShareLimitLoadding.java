/*
 * A dialog in the HomeNewsDialog style that shows the send_loading layout, and its btn_dismiss
 * button closes it. showLoadding stretches the window to full width with wrapped height and blocks
 * closing by an outside touch, and goneLoadding hides it.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.cyvoza.stockalert.R;

public class ShareLimitLoadding extends Dialog{

    public ShareLimitLoadding(Context context) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.send_loading);
        // The layout must contain btn_dismiss, or the setOnClickListener call below throws a
        // NullPointerException.
        Button btn_dismiss = (Button) findViewById(R.id.btn_dismiss);
        btn_dismiss.setOnClickListener(v -> {
            goneLoadding();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadding() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = -1;
        params.y = -1;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        this.onWindowAttributesChanged(params);
        // An outside touch does not close it, so btn_dismiss or a call to goneLoadding is needed.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(-1, -2);
        this.show();
    }

    /**
     * Dismisses only while visible, so the button and outside callers can call it in any state.
     */
    public void goneLoadding() {
        if (isShowing()) {
            dismiss();
        }
    }
}
