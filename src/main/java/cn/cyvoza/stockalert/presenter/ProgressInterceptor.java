package cn.cyvoza.stockalert.presenter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the second host's client. No caller registers a progress listener, so it hands
 * each request on unchanged.
 */
public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
