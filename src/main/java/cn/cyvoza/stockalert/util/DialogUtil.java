/*
 * Shows a one-button message dialog over the given activity, either as a themed AlertDialog or as
 * a Dialog built from a custom note layout. Neither method reports the button press back to the
 * caller.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class DialogUtil {

    public static void showMsg(Activity activity, String msg) {

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        // Touching outside does not close the dialog, but the button or the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    public static void showMsg2(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_note);
        // The dialog_note layout must contain tv_note and tv_ok; otherwise findViewById returns
        // null and the next calls throw.
        TextView tv_note = (TextView) dialog.findViewById(R.id.tv_note);
        TextView tv_ok = (TextView)dialog.findViewById(R.id.tv_ok);
        tv_note.setText(msg);
        tv_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
