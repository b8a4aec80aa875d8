/*
 * Provides a lazily built Retrofit client for the hn service. It offers two calls: one exchanges a
 * device id for a token, and one fetches rise and fall data for a limit. Each public wrapper
 * subscribes on the io scheduler, delivers on the main thread, and turns the Payload into a
 * Callback success or fail. HnInterceptor adds the stored Authorization value to each request, so
 * the saved token is read again on every call.
 */
package cn.cyvoza.stockalert.net;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.bean.TapeLimitInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.SpUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class HnApi {

    private static HnApi hnApi;

    private HnApi() {
    }

    public static HnApi getInstance() {
        if (hnApi == null) {
            synchronized (HnApi.class) {
                if (hnApi == null) {
                    hnApi = new HnApi();
                }
            }
        }
        return hnApi;
    }

    /**
     * 请求 Url
     */
    public static final String URL_DEBUG  = "https://hn.service.example/";
    /**
     * Only URL_ONLINE is used below. It passes through Consts.backend to produce the base URL.
     */
    public static final String URL_ONLINE = "https://hn.service.example/";

    /**
     * Built once by create() and reused by every later call.
     */
    private Api api;

    /**
     * Double-checked creation, locking on this instance. The client adds auth and basic request
     * logging on top of the shared OkHttpApi client.
     */
    public Api create() {
        if (api == null) {
            synchronized (HnApi.this) {
                if (api == null) {
                    // Derived from OkHttpApi's shared client. The Authorization header is added
                    // before the logging interceptor is added to the chain.
                    OkHttpClient okHttpClient = OkHttpApi.getOkHttpClient()
                            .newBuilder()
                            .readTimeout(30, TimeUnit.SECONDS)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new HnInterceptor())
                            .addInterceptor(initLogInterceptor())
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(Consts.backend(URL_ONLINE))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build();
                    api = retrofit.create(Api.class);
                }
            }

        }
        return api;
    }

    private Interceptor initLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request line and the response status, without headers or
        // bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    /**
     * The leading slash in the token path resolves from the host root, replacing any path in the
     * base URL. The riseFall path is resolved relative to the base URL.
     */
    interface Api {
        @GET("/auth/getTokenByDeviceId/{deviceId}")
        Observable<Payload<String>> getTokenFromId(@Path("deviceId") String deviceId);

        @GET("riseFall/getRiseFall/{limit}")
        Observable<Payload<List<TapeLimitInfo>>> getTapeLimitchance(@Path("limit") int limit);
    }

    public void getTokenFromId(String deviceId, Callback<String> cb) {
        create().getTokenFromId(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    // Only code 0 counts as success. A null payload or any other code calls fail
                    // with null, so callers must accept a null Throwable.
                    if (payload != null && payload.getCode() == 0) {
                        cb.success(payload.getPayload());
                    } else {
                        cb.fail(null);
                    }
                }, e -> {
                    e.printStackTrace();
                    cb.fail(e);
                });
    }

    public void getTapeLimitchance(int limit, Callback<List<TapeLimitInfo>> cb) {
        create().getTapeLimitchance(limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    // An empty or null list is reported as a failure with a null Throwable, just
                    // like a missing payload.
                    if (payload != null && payload.getPayload() != null && !payload.getPayload().isEmpty()) {
                        cb.success(payload.getPayload());
                    } else {
                        cb.fail(null);
                    }
                }, e -> {
                    e.printStackTrace();
                    cb.fail(e);
                });
    }

    public interface Callback<T> {
        void success(T data);

        void fail(Throwable e);
    }

    static class HnInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            String token;
            // When no token is stored, the header is still sent, with an empty value.
            if (SpUtil.get("hnAuthorization") != null) {
                token = (String) SpUtil.get("hnAuthorization");
            } else {
                token = "";
            }
            Request.Builder builder = chain.request().newBuilder();
            Request.Builder request = builder.addHeader("Authorization", token);
            return chain.proceed(request.build());
        }
    }
}
