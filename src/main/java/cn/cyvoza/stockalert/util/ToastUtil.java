package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cyvoza.stockalert.CyvoZa;

/**
 * Short toasts from anywhere in the app.
 */
public class ToastUtil {

    public static void show(String msg) {
        show(CyvoZa.getInstance().getApp(), msg);
    }

    public static void show(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private Toast last;

    /**
     * Shows msg in place of the toast this ToastUtil showed last.
     */
    public void showLast(String msg) {
        if (last != null) {
            last.cancel();
        }
        last = Toast.makeText(CyvoZa.getInstance().getApp(), msg, Toast.LENGTH_SHORT);
        last.show();
    }

    /**
     * The reward of an action, e.g. coin "10" and fc "2" give "获得 10金币 2FC"; a "0" part is
     * left out.
     */
    public static void showFC(String coin, String fc) {
        StringBuilder sb = new StringBuilder("获得");
        if (!"0".equals(coin)) sb.append(' ').append(coin).append("金币");
        if (!"0".equals(fc)) sb.append(' ').append(fc).append("FC");
        show(sb.toString());
    }
}
