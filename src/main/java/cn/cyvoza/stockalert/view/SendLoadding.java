/*
 * A loading dialog in the HomeNewsDialog style that shows the record_send_loading layout. It is
 * opened with showLoadding and closed with goneLoadding, and touching outside it also dismisses
 * it.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvoza.stockalert.R;

public class SendLoadding extends Dialog {

    public SendLoadding(Context context) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.record_send_loading);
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
        setCanceledOnTouchOutside(true);
        // In window layout params, -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog
        // fills the screen width and wraps its content height.
        getWindow().setLayout(-1, -2);
        this.show();
    }


    public void goneLoadding() {
        // The isShowing check lets this be called when the dialog is already closed.
        if (isShowing()) {
            dismiss();
        }
    }

}
