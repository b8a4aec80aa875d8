// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
// Sign-in and share are outside services: no platform is reached. Each share or sign-in reports
// a user cancel to the listener, unless a test's own call to setTestResult set another result.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    /** Results that setTestResult takes. */
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCEL = 3;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private static int testResult = RESULT_CANCEL;
    private static Throwable testError;
    private static Map<String, String> testDb;

    /**
     * Test-only: what later share and showUser calls report. RESULT_COMPLETE stores db (token,
     * userId, userName, userIcon, userGender or any other key) as the platform's sign-in data;
     * RESULT_ERROR reports error; RESULT_CANCEL (the default) puts the stand-in back to cancel.
     */
    public static void setTestResult(int result, Throwable error, Map<String, String> db) {
        testResult = result;
        testError = error;
        testDb = db;
    }

    private final Context context;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether the platform's own client app is installed on this device. */
    public boolean isClientValid() {
        if (clientPackage == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** Whether an earlier sign-in left a token. */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    private void report(final int action) {
        final PlatformActionListener l = listener;
        final int result = testResult;
        final Throwable error = testError;
        final Map<String, String> data = testDb;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == RESULT_COMPLETE) {
                if (data != null) {
                    db.putAll(data);
                }
                if (l != null) {
                    l.onComplete(this, action, data == null ? new HashMap<String, Object>() : new HashMap<String, Object>(data));
                }
            } else if (result == RESULT_ERROR) {
                if (l != null) {
                    l.onError(this, action, error != null ? error : new Throwable("error"));
                }
            } else if (l != null) {
                l.onCancel(this, action);
            }
        });
    }

    /** What a share carries. */
    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
