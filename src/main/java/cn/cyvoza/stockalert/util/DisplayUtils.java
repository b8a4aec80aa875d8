/*
 * Gathers stateless helpers for unit conversion from display metrics, status-bar colouring,
 * showing and hiding the soft keyboard, and device and package facts. The overloads that take no
 * Context go through app(), the application instance held by CyvoZa, so they can be called without
 * an activity.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.cyvoza.stockalert.CyvoZa;

/**
 * Screen sizes, the status bar, the soft keyboard and device facts.
 */
public class DisplayUtils {

    /**
     * The application context for helpers that take no Context; it is not tied to any screen.
     */
    private static Context app() {
        return CyvoZa.getInstance().getApp();
    }

    /** dp in pixels, rounded: 10 at density 1.5 gives 15. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up; negative values are
        // truncated toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(app(), dp);
    }

    public static int sp2px(Context context, float sp) {
        // Scaled by the user's font-size setting as well as the density, then rounded the same way
        // as dip2px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; the result is 0 when the
        // resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, false);
    }

    /**
     * Colours the status bar; darkText asks for dark icons on a light bar (Android 6 and up).
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkText) {
        // Below Lollipop this does nothing, since Window.setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // This flag must be set for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; other visibility flags already set on the
            // decor view are kept.
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input service makes this do nothing.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view, Context context) {
        hideSoftKeyboard(view, context);
    }

    public static void showSoftKeyboard(View view, Context context) {
        // Focus is requested first, because showSoftInput only opens the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInputFromWindow(EditText editText, Context context) {
        // Making the field focusable in touch mode lets the following requestFocus succeed on a
        // touch screen.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        showSoftKeyboard(editText, context);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and an empty string is returned then.
        return id == null ? "" : id;
    }

    /**
     * The install channel from the manifest's UMENG_CHANNEL meta-data, else "official".
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, hence the check before
            // reading the key.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also covers a numeric value, which the manifest parser stores as
                // a number rather than a string.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    public static void copyString(String text) {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Seconds as m:ss, e.g. 75 gives "1:15". */
    public static String recordTimeConvert(int seconds) {
        // Minutes are not wrapped into hours, e.g. 3725 gives "62:05".
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }

    /** The text of an HTML fragment, without tags and surrounding space. */
    public static String getHTMLStr(String html) {
        if (html == null) return "";
        // Html.fromHtml decodes entities and drops tags, and trim removes leftover whitespace such
        // as trailing newlines from block tags.
        return Html.fromHtml(html).toString().trim();
    }

    /** Whether a service of this class name runs in the app. */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services are checked, and since Android 8 this call returns
        // only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) return true;
            }
        }
        return false;
    }

    /** Keeps the screen on while the activity shows, or lets it sleep again. */
    public static void keepWakeLock(Activity activity, boolean keep) {
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** {width, height} of the layout measured without bounds, before it is shown anywhere. */
    public static int[] getUnInflateViewSize(int layoutRes) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped and the size
        // comes from the content.
        View view = LayoutInflater.from(app()).inflate(layoutRes, null);
        // UNSPECIFIED lets the view take the size it wants with no limit, e.g. the full width of a
        // wrap_content text.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode() {
        return com.cyvoza.util.Utils.getVersionCode(app());
    }

    public static boolean checkNotifySetting(Context context) {
        // Reports whether the user has blocked all notifications for the app; per-channel settings
        // are not checked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A nickname is 2 to 10 characters of Chinese, letters, digits or '_'; otherwise tvLimit says
     * why and false is returned.
     */
    public static boolean validateNickName(TextView tvLimit, EditText editText, Context context) {
        // The text is trimmed first, so leading or trailing spaces do not count toward the length.
        String nick = editText.getText().toString().trim();
        String error = null;
        if (nick.isEmpty()) {
            error = "昵称不能为空";
        } else if (nick.length() < 2 || nick.length() > 10) {
            error = "昵称长度为2-10个字符";
        } else if (!nick.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+")) {
            error = "昵称只能包含中文、字母、数字和下划线";
        }
        // Clearing the label on success removes any message left from an earlier check.
        tvLimit.setText(error == null ? "" : error);
        return error == null;
    }

    /**
     * Narrows each tab's indicator: every tab view gets margin pixels on both sides.
     */
    public static void setTabLine(Context context, TabLayout tabs, int margin) {
        // This relies on the tab strip being TabLayout's first child, a LinearLayout whose
        // children are the tab views.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // The cast holds because the strip is a LinearLayout, and the margins shrink the
            // indicator along with the tab view.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Setting the params back requests a new layout, so the margins take effect.
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
