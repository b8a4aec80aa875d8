// Stand-in for skin-support 3.x (skin.support), written from this app's callers: no skin packages
// are loaded, so every lookup hands back the app's own resources.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Resource lookups that follow the skin: with no skin package they are the app's own. */
public class SkinCompatResources {
    private static volatile SkinCompatResources sInstance;
    private final Context mAppContext;

    private SkinCompatResources(Context context) {
        mAppContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SkinCompatResources.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatResources(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(mAppContext, resId);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mAppContext, resId);
    }

    public static int getColor(Context context, int resId) {
        init(context);
        return ContextCompat.getColor(context, resId);
    }
}
