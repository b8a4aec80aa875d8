package cn.cyvoza.stockalert;

import android.content.Context;

import cn.cyvoza.stockalert.bean.NoticeBean;
import cn.cyvoza.stockalert.db.Store;

/**
 * The app's hosts and the web pages built on them. DynamicEnvirActivity switches between three
 * environments (live, test, pre-release) by setting the DYNAMIC_* hosts.
 * <p>
 * The system property {@value #BACKEND_PROPERTY} (e.g. -Dstockalert.backend=http://127.0.0.1:8080)
 * points every host at that server, keeping each URL's path: see {@link #backend(String)}.
 * {@link #HOST()} alone is the environment's own API host, which DynamicEnvirActivity compares;
 * its callers that make requests pass it through {@link #backend(String)}.
 */
public class Consts {
    public static final String BACKEND_PROPERTY = "stockalert.backend";

    // 线上环境 (the test and pre-release hosts are in DynamicEnvirActivity)
    public static String DYNAMIC_HOST = "https://api.stockapp.example:3020";
    public static String DYNAMIC_MH5 = "https://mh5.stockapp.example/";
    public static String DYNAMIC_VIP_H5 = "http://vip.stockapp.example/index.html#/";
    public static final String WALLET_HOST = "https://wallet.stockapp.example/";

    public static final String HTTP_HOST = backend(Constants.HTTP_HOST);
    public static final String HTTP_EFFECT = backend(Constants.HTTP_EFFECT);
    public static final String HTTP_ANALYST = backend(Constants.HTTP_ANALYST);
    public static final String HTTP_MH5 = backend(Constants.HTTP_MH5);

    /**
     * With the property set, the scheme, host and port of url are replaced by the property's
     * (a ws/wss url keeps its path and query too); without it, url is returned unchanged.
     */
    public static String backend(String url) {
        String local = System.getProperty(BACKEND_PROPERTY);
        if (local == null || local.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int end = start < 0 ? -1 : url.indexOf('/', start + 3);
        if (local.endsWith("/")) {
            local = local.substring(0, local.length() - 1);
        }
        return end < 0 ? local : local + url.substring(end);
    }

    public static String HOST() {
        return DYNAMIC_HOST;
    }

    public static String getMh5Host() {
        return backend(DYNAMIC_MH5);
    }

    public static String getVIPHost() {
        return backend(DYNAMIC_VIP_H5);
    }

    public static String getWalletHost() {
        return backend(WALLET_HOST);
    }

    // 用户协议
    public static String protocol() {
        return getMh5Host() + "question/index.html?type=protocol";
    }

    // 隐私政策
    public static String princy() {
        return getMh5Host() + "question/index.html?type=privacy";
    }

    // V 用户申请, followed by the user id
    public static String v_apply() {
        return getMh5Host() + "question/index.html?type=vApply&userId=";
    }

    // the app's download page that a share links to
    public static String getGuideUrl() {
        return getMh5Host() + "?type=download";
    }

    // the planet notice kept by KzStarFragment, opened like NoticeFragment's notices
    public static String planet_notice(Context context) {
        NoticeBean notice = Store.getStore().getNoticeBean(context, "planet_notice");
        return getMh5Host() + notice.getNotice_url() + "&infoId=" + notice.get_id();
    }
}
