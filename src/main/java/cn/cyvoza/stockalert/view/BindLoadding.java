/*
 * Loading dialog using the bind_loadding layout in the HomeNewsDialog style: showLoadding centres
 * it at full screen width and shows it, and goneLoadding hides it again.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvoza.stockalert.R;

public class BindLoadding extends Dialog {

    public BindLoadding(Context context) {
        super(context, R.style.HomeNewsDialog);
        this.setContentView(R.layout.bind_loadding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadding(){
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = -1;
        attributes.y = -1;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(attributes);
        // Touches outside the dialog do not close it; it stays until goneLoadding or a back press.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    public void goneLoadding(){
        // Skips dismiss when the dialog is not showing, so repeated calls do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
