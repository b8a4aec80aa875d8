/*
 * Builds one Retrofit service for the payment server on first use and exposes its two order calls.
 * Both calls post form fields. Each comes back as an RxJava 1 Observable of a ResultWrapper that
 * Gson parses, and both go through the OkHttp client from OkHttpApi.
 */
package cn.cyvoza.stockalert.net;

import cn.cyvoza.stockalert.Constants;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.webservice.modle.AlipayOrderInfo;
import cn.cyvoza.stockalert.webservice.modle.OrderInfo;

import com.framework.util.ResultWrapper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The payment server, which makes the orders that PayActivity hands to Alipay or WeChat Pay.
 */
public class PayApi {
    private static ApiService apiService;

    /**
     * Synchronized so all threads share one service; the base URL from Consts.backend is read only
     * here, on the first build.
     */
    public static synchronized ApiService getService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(Consts.backend(Constants.HTTP_PAY))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OkHttpApi.getOkHttpClient())
                    .build().create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The two calls take the amount in different units: 6 yuan is sent as fee 6.0 to Alipay but as
     * price 600 to WeChat Pay.
     */
    public interface ApiService {
        // fee in yuan
        @FormUrlEncoded
        @POST("alipay/order")
        Observable<ResultWrapper<AlipayOrderInfo>> alipayOrder(@Field("fee") double fee, @Field("rechargeId") int rechargeId, @Field("token") String token);

        // price in fen
        @FormUrlEncoded
        @POST("wxpay/order")
        Observable<ResultWrapper<OrderInfo>> wxpayOrder(@Field("price") int price, @Field("rechargeId") int rechargeId, @Field("token") String token);
    }
}
