/*
 * Shows the user protocol as a local HTML page in a WebView inside a dialog. The constructor
 * builds the content and loads the page once. showLoadding positions and opens the dialog, and
 * both the close text and goneLoadding dismiss it.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class UserProtocolDialog extends Dialog {
    private WebView web_view;
    public UserProtocolDialog(Context context) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.layout_user_protocol_dialog);
        web_view = (WebView) findViewById(R.id.web_view);
        WebSettings settings=web_view.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。
        settings.setDomStorageEnabled(true);
        web_view.loadUrl("file:///android_asset/user_protocol.html");
        TextView tv_close = (TextView) findViewById(R.id.tv_close);
        // Closing goes through goneLoadding, so a tap on an already dismissed dialog does nothing.
        tv_close.setOnClickListener(view -> {
            goneLoadding();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadding() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = -1;
        lp.y = -1;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        this.onWindowAttributesChanged(lp);
        // Touches outside the window do not close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // as tall as its content. The layout is set before show() so the dialog opens at that
        // size.
        window.setLayout(-1, -2);
        show();
    }

    public void goneLoadding() {
        // The isShowing check makes repeated calls do nothing once the dialog is closed.
        if (isShowing())
            dismiss();
    }
}
