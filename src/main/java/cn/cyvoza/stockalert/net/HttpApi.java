/*
 * Gives each subclass instance its own default OkHttpClient to derive clients from.
 */
package cn.cyvoza.stockalert.net;

import okhttp3.OkHttpClient;

/**
 * 基本的OKHttp用法
 */
public abstract class HttpApi {

    protected final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
}
