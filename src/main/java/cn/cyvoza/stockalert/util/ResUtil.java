package cn.cyvoza.stockalert.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.cyvoza.stockalert.CyvoZa;

/**
 * Colours and drawables of the app's resources without a context at hand.
 */
public class ResUtil {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(CyvoZa.getInstance().getApp(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(CyvoZa.getInstance().getApp(), drawableRes);
    }
}
