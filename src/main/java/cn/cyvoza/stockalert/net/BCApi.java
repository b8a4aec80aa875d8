/*
 * Builds a single Retrofit service against the VIP host. It is used for uploading files and for
 * looking up a user by mobile number. The OkHttp client is derived from HttpApi's client, with
 * 100-second timeouts and an interceptor that adds sign and time headers to every request. Calls
 * return RxJava Observables of Payload, and callers reach them through the static getApiService.
 */
package cn.cyvoza.stockalert.net;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.bean.BCUser;
import cn.cyvoza.stockalert.bean.LookCodebean;
import cn.cyvoza.stockalert.net.callback.Payload;

import com.framework.util.MD5;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class BCApi extends HttpApi {
    public static String TAG = SoguApi.class.getSimpleName();
    private ApiService apiService;
    /**
     * Created eagerly when the class loads, so the constructor and the Retrofit setup run only
     * once.
     */
    private static BCApi ourInstance = new BCApi();

    public static BCApi getInstance() {
        return ourInstance;
    }

    private BCApi() {
        // newBuilder keeps the base client's connection pool and dispatcher, and adds settings
        // only for this service.
        OkHttpClient httpClient = okHttpClient.newBuilder()
                .addInterceptor(new SoguInterceptor())
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Consts.getVIPHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static ApiService getApiService() {
        return getInstance().apiService;
    }

    public interface ApiService {
        @Multipart
        @POST("Upload/addUploadLog")
        Observable<Payload<LookCodebean>> upImage(@Part List<MultipartBody.Part> file);

        /**
         * 获取用户基本信息
         *
         * @param mobile 手机号
         */
        @GET("User/getUserInfo")
        Observable<Payload<BCUser>> getUserInfo(@Query("mobile") String mobile);

    }

    public interface Callback<T> {
        void success(T data);

        void fail(Throwable e);
    }

    /**
     * API请求统一拦截器
     */
    private class SoguInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            // The time header and the signature use a fixed value, so every request carries
            // identical headers. The signature is the lowercase 32-character MD5 of the secret,
            // "&", the time, and a "456" suffix.
            String time = "155123456";
            String sign = new StringBuilder("YOUR_SIGN_SECRET").append("&").append(time).append("456").toString();
            sign = MD5.get32MD5(sign).toLowerCase();
            Request.Builder builder = chain.request().newBuilder();
            Request.Builder request = builder.addHeader("sign", sign).addHeader("time", time);
            return chain.proceed(request.build());
        }
    }
}
