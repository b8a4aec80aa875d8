package cn.cyvoza.stockalert;

import android.app.Application;
import android.text.TextUtils;

import cn.cyvoza.stockalert.util.SpUtil;

/**
 * The running application and the push device token, for code that has no context at hand.
 */
public class CyvoZa {
    private static final CyvoZa sInstance = new CyvoZa();

    private Application app;
    private String device_token;

    public static CyvoZa getInstance() {
        return sInstance;
    }

    public void onCreate(Application app) {
        this.app = app;
    }

    public Application getApp() {
        return app;
    }

    public void setDevicce_token(String token) {
        this.device_token = token;
    }

    /**
     * The token push registration gave in this run, else the one kept from an earlier run.
     */
    public String getDevice_token() {
        if (TextUtils.isEmpty(device_token) && app != null) {
            Object saved = SpUtil.get("umeng_token");
            if (saved != null) {
                device_token = saved.toString();
            }
        }
        return device_token;
    }
}
