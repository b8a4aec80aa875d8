// Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): it hands the work
// on to the system android.webkit.WebView, so pages load in the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        /** True when the X5 core loaded; the stand-in has none, so pages use the system core. */
        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
