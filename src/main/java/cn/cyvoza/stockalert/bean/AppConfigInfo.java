/*
 * Holds app configuration: a domain string with a built-in default, and three display flags that
 * all start as true, meaning shown.
 */
package cn.cyvoza.stockalert.bean;

import android.text.TextUtils;

public class AppConfigInfo {

    private String dzhDomain = "gw.yundzh.com";
    // 沪市 //true 展示(默认)  false 不展示
    private boolean huStockShow = true;
    // USA
    private boolean USAStockShow = true;
    // android JY按钮 true：显示   false：不显示
    private boolean androidJYBtn = true;

    public boolean isHuStockShow() {
        return huStockShow;
    }

    public boolean isUSAStockShow() {
        return USAStockShow;
    }

    public void setUSAStockShow(boolean USAStockShow) {
        this.USAStockShow = USAStockShow;
    }

    public void setHuStockShow(boolean huStockShow) {
        this.huStockShow = huStockShow;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so if the field ends up either way the same
     * default host is returned and callers always receive a non-empty value.
     */
    public String getDzhDomain() {
        if (TextUtils.isEmpty(dzhDomain)) {
            return "gw.yundzh.com";
        }
        return dzhDomain;
    }

    public boolean isAndroidJYBtn() {
        return androidJYBtn;
    }

    public void setAndroidJYBtn(boolean androidJYBtn) {
        this.androidJYBtn = androidJYBtn;
    }
}
