/*
 * A dialog whose open button sends a logged-in user to MainActivity with the "mine" flag set, and
 * anyone else to NewLoginActivity, then closes itself. The close icon only dismisses it. Callers
 * show it through showLoadding, which sets up its window layout first.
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

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.db.Store;

/**
 * 新手红包弹窗
 */

public class RookieRedBagDialog extends Dialog {

    private Context context;
    private Button btn_open_red;
    public RookieRedBagDialog(final Context context) {
        super(context, R.style.HomeNewsDialog);
        this.context = context;
        // Content is set in the constructor, so findViewById below finds the buttons before the
        // dialog is shown.
        setContentView(R.layout.layout_red_bag);
        //获取关闭按钮
        ImageView iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
        //获取打开红包按钮
        btn_open_red = (Button) findViewById(R.id.btn_open_red);
        //关闭按钮点击
        iv_close_dialog.setOnClickListener(view -> goneLoadding());
        //已登录进入"我的"页面，否则去登录
        btn_open_red.setOnClickListener(v -> {
            if (Store.getStore().checkLogin(context)){
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("mine", true);
                MainActivity.start(context, bundle2);
            }else {
                NewLoginActivity.start(context);
            }
            // Dismisses after either branch has started its activity.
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
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(false);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
        show();
    }

    public void goneLoadding() {
        // Guarded, so calling it on a hidden dialog does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
