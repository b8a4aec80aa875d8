/*
 * Lazily creates two separate default OkHttpClients, one per getter. Each uses a double-checked
 * lock on the class, so it is built at most once under the lock. HnApi derives its client from the
 * first one.
 */
package cn.cyvoza.stockalert.net;

import okhttp3.OkHttpClient;

/**
 * 基本的OKHttp用法
 */
public class OkHttpApi {

    private static OkHttpClient okHttpClient;

    private static OkHttpClient okHttpClient2;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpApi.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    public static OkHttpClient getOkHttpClient2() {
        if (okHttpClient2 == null) {
            synchronized (OkHttpApi.class) {
                if (okHttpClient2 == null) {
                    okHttpClient2 = new OkHttpClient();
                }
            }
        }
        return okHttpClient2;
    }
}
