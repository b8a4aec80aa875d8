/*
 * Keeps at most one loading dialog for the whole app in a static field; the dialog shows an
 * animated image and a message. Every show overload ends in the three-argument version, which
 * defaults to a wait message and to cancelable. dismiss closes the dialog and clears the field, so
 * a later show builds a fresh one.
 */
package cn.cyvoza.stockalert.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class LoadingDialog {
    private static Dialog loadingDialog;

    private static final String DEFAULT_MESSAGE = "请稍等...";
    public static void show(Activity activity){ show(activity, DEFAULT_MESSAGE, true); }
    public static void show(Activity activity, String text){
        show(activity, text, true);
    }
    public static void show(Activity activity, boolean cancelable){
        show(activity, DEFAULT_MESSAGE, cancelable);
    }
    /**
     * While a dialog is held, further calls do nothing, so the text and cancelable flag of the
     * first call stay in effect.
     */
    public static void show(Activity activity, String text, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, R.style.loading_dialog);
            View loadingView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);

            loadingDialog.setContentView(loadingView);

            ImageView img = (ImageView) loadingView.findViewById(R.id.img);
            // 加载动画
            Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_dialog);
            // 使用ImageView播放动画
            img.startAnimation(loadingAnimation);

            TextView tv = (TextView) loadingView.findViewById(R.id.tv);
            tv.setText(text);

            loadingDialog.setCancelable(cancelable);


            Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // On a 1080px-wide screen this gives a width of 667px and a height of 254px, both
            // truncated.
            p.width = (int) (d.getWidth() * 0.618f); // 宽度为屏幕宽度的61.8%
            p.height = (int) (p.width * (1 - 0.618f)); // 高度为宽度的38.2%
            loadingDialog.getWindow().setAttributes(p); // 设置生效

            loadingDialog.show();

            // Clears the static field, if it still holds this dialog, however the dialog closes,
            // including cancel by the back key, so the next show builds a new one.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps a dismiss callback from an earlier dialog from
                    // clearing a newer dialog that the field now holds.
                    if (loadingDialog == dialog) {
                        loadingDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no dialog is held. The field is cleared at once, so show can build a new
     * dialog before the old dismiss callback runs.
     */
    public static void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
