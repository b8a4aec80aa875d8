/*
 * A dialog that shows one of two rule images, chosen by the type passed in, with a close icon that
 * dismisses it. showLoadding sets the window to full width, centred and not closable by an outside
 * tap, then shows it.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;

/**
 * des:规则对话框
 */
public class RouseApprenDialog extends Dialog {
    private ImageView iv_image;
    private int type;//0和1对应不同的规则图片
    public RouseApprenDialog(Context context , int type) {
        super(context, R.style.HomeNewsDialog);
        this.type = type;
        setContentView(R.layout.layout_rouse_appren_dialog);
        //关闭按钮
        ImageView iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
        //规则图片
        iv_image = (ImageView) findViewById(R.id.iv_image);
        //关闭按钮点击
        iv_close_dialog.setOnClickListener(view -> goneLoadding());
        //设置要显示的图片
        if(type == 0){
            iv_image.setImageResource(R.drawable.icon_rouse_rule);
        }else if(type == 1){
            iv_image.setImageResource(R.drawable.icon_rise_rule);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Full width (-1), wrapped height (-2), centred; the same window setup the other dialogs use.
     */
    public void showLoadding() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = -1;
        lp.y = -1;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(-1, -2);
        show();
    }

    public void goneLoadding() {
        if (isShowing()) {
            dismiss();
        }
    }
}
