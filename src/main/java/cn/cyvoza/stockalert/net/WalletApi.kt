/*
 * Builds one Retrofit client for a wallet backend, declares its endpoints, and offers two helpers
 * that turn a response into a success or fail callback. The constructor puts an interceptor on the
 * shared OkHttp client. It rewrites each URL through Consts.backend, adds the wallet token and
 * content-type headers, logs the headers, and blanks the stored user token on a 401. A logging
 * interceptor runs after it and logs bodies only in debuggable builds. getApi lazily creates the
 * single instance, and getService hands out its service. The helpers subscribe on an IO thread,
 * deliver on the main thread and bind to the given screen's lifecycle.
 */
package cn.cyvoza.stockalert.net

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.bean.AddressItem
import cn.cyvoza.stockalert.bean.ChongbiBean
import cn.cyvoza.stockalert.bean.CoinBean
import cn.cyvoza.stockalert.bean.CoinDetail
import cn.cyvoza.stockalert.bean.CoinInfo
import cn.cyvoza.stockalert.bean.CoinPermission
import cn.cyvoza.stockalert.bean.CoinPrice
import cn.cyvoza.stockalert.bean.CoinRecordBean
import cn.cyvoza.stockalert.bean.WalletPayBean
import cn.cyvoza.stockalert.bean.WalletUserBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.net.callback.WalletCallback
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo

import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The constructor is private, so instances come only from getApi, which passes the application
 * instance as the context.
 */
class WalletApi private constructor(private val context: Context) {
    private val apiService: WalletService

    init {
        val httpClient = OkHttpApi.getOkHttpClient().newBuilder()
                .addInterceptor(Interceptor { chain ->
                    var userInfo: UserInfo? = null
                    // The stored user is read before the request goes out, so that a 401 response
                    // can clear its token afterwards.
                    userInfo = Store.getStore().getUserInfo(App.getInstance())
                    // getCompositeIndex names its own host, so every url goes through Consts.backend
                    val newRequest = chain.request().newBuilder().url(Consts.backend(chain.request().url().toString()))
                            .addHeader("Authorization", TokenInfo.getInstance().walletToken)
                            .addHeader("Content-type", "application/json")
                            .build()

                    val headers = newRequest.headers()
                    // Every header of the rewritten request is logged at error level under the tag
                    // OkHttp, including the two headers added just above.
                    for (name in headers.names()) {
                        // keep the token out of the log
                        val value = if (name.equals("Authorization", ignoreCase = true)) "***" else headers.get(name)
                        Log.e("OkHttp", "name:$name===>value:$value")
                    }
                    // If proceed throws, the exception is printed and passed on to the caller.
                    var response: Response? = null
                    try {
                        response = chain.proceed(newRequest)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                    // On a 401 the user's token becomes an empty string and the record is saved
                    // back, so later reads of the store see no token. If no user was stored, null
                    // is passed to setUserInfo. The 401 response itself still goes on to the
                    // caller.
                    if (response != null && response.code() == 401) {
                        if (userInfo != null) {
                            userInfo.token = ""
                        }
                        Store.getStore().setUserInfo(App.getInstance(), userInfo)
                    }
                    response ?: Response.Builder().build()
                })
                .addInterceptor(initLogInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
        // Both the read and connect timeouts are 10 seconds, and the header interceptor runs
        // before the logging one.
        val client = httpClient.build()
        // Relative endpoint paths resolve against Consts.getWalletHost(). The one absolute URL in
        // WalletService replaces that host before the interceptor rewrites the URL.
        apiService = Retrofit.Builder()
                .baseUrl(Consts.getWalletHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create<WalletService>(WalletService::class.java)
    }

    private fun initLogInterceptor(): Interceptor {
        val logInterceptor = HttpLoggingInterceptor()
        // The app's FLAG_DEBUGGABLE bit selects the log level: BODY logs full requests and
        // responses in debug builds, and NONE turns logging off otherwise.
        val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        logInterceptor.setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        return logInterceptor
    }

    /**
     * Paths are relative to the wallet host, and most calls return an RxJava Observable of a
     * Payload wrapper, sometimes with a WalletCallback nested inside.
     */
    interface WalletService {

        @GET("wallet/coinpermissions")
        fun coinpermissions(@Query("coin_id") coin_id: Int): Observable<Payload<List<CoinPermission>>>

        /**
         * The account is sent as a form-encoded field, not as JSON.
         */
        @FormUrlEncoded
        @POST("admin/fast/login")
        fun fastLogin(@Field("account") account: String): Observable<WalletCallback<WalletUserBean>>

        @GET("api/wallet/list")
        fun walletList(@Query("user_id") user_id: Int): Observable<Payload<LinkedHashMap<String, Any>>>

        @GET("https://market02.gmex.io/v1/rest/GetCompositeIndex")
        fun getCompositeIndex(): Observable<Payload<ArrayList<CoinPrice>>>

        /**
         * The caller builds the raw RequestBody, so its content type comes from that body rather
         * than from a Gson conversion.
         */
        @POST("api/wallet/creatementionorder")
        fun submitWithdraw(@Body requestBody: RequestBody): Observable<Payload<WalletCallback<String>>>

        /**
         * The body defaults to null when no map is given.
         */
        @POST("api/wallet/creatementionaddress")
        fun addAddress(@Body addressInfo: HashMap<String, Any>? = null): Observable<Payload<Any>>

        @GET("api/wallet/getmentionaddress")
        fun getAddresses(@Query("user_id") userId: Int): Observable<Payload<ArrayList<AddressItem>>>

        @GET("api/wallet/delmentionaddress")
        fun deteleAddress(@Query("mention_address_id") mention_address_id: Int): Observable<Payload<Any>>

        @GET("api/wallet/mentioncoininfo")
        fun getWithDrawCoinInfo(@Query("user_id") userId: Int, @Query("coin_id") coinId: Int): Observable<Payload<WalletCallback<CoinInfo>>>

        /**
         * This is the only endpoint declared with a nullable Observable return type.
         */
        @GET("api/wallet/sendcode")
        fun getCode(@Query("user_id") userId: Int): Observable<Payload<Any>>?

        @GET("api/wallet/mentioncoinlist")
        fun mentioncoinlist(): Observable<Payload<List<CoinBean>>>

        @GET("api/wallet/rechargelist")
        fun rechargelist(): Observable<Payload<List<CoinBean>>>

        @GET("api/wallet/rechargedetails")
        fun rechargedetails(@Query("coin_id") coinId: Int): Observable<Payload<WalletCallback<CoinDetail>>>

        /**
         * Each map entry becomes a query parameter, so the caller chooses both the filter names
         * and their values.
         */
        @GET("api/wallet/searchrecharge")
        fun searchrecharge(@QueryMap map: HashMap<String, Any>): Observable<Payload<List<CoinRecordBean>>>

        @GET("api/wallet/searchmention")
        fun searchmention(@QueryMap map: HashMap<String, Any>): Observable<Payload<List<CoinRecordBean>>>

        @GET("api/wallet/searchchargecoin")
        fun searchchargecoin(@QueryMap map: HashMap<String, Any>): Observable<Payload<List<CoinRecordBean>>>

        @GET("api/wallet/chargeinterface")
        fun chargeinterface(@Query("user_id") userId: Int): Observable<Payload<WalletCallback<ChongbiBean>>>

        /**
         * Unlike the other endpoints, the user id here is a String.
         */
        @GET("api/wallet/bindorder")
        fun bindorder(@Query("user_id") userId: String, @Query("order_code") orderCode: String, @Query("payment_methods_id") paymentMethodsId: Int): Observable<Payload<WalletCallback<String>>>

        @GET("api/wallet/confirmpay")
        fun confirmpay(@Query("user_id") userId: String, @Query("order_code") orderCode: String): Observable<Payload<WalletCallback<String>>>

        @GET("api/wallet/coinpaytype")
        fun coinpaytype(@Query("coin_id") userId: Int): Observable<Payload<WalletCallback<List<WalletPayBean.Item>>>>

        /**
         * Each map entry is sent as a form field in the POST body.
         */
        @FormUrlEncoded
        @POST("api/wallet/rechargeorder")
        fun rechargeorder(@FieldMap params: HashMap<String, Any>): Observable<Payload<WalletCallback<WalletPayBean>>>

    }


    /**
     * The activity wins when both are given. If both are null, the !! throws a
     * NullPointerException. Binding ends the subscription with the screen, so callbacks don't
     * reach a destroyed view.
     */
    fun <T> getLifecycle(activity: RxAppCompatActivity?, fragment: RxFragment?): LifecycleTransformer<T> {
        return if (activity != null) activity.bindToLifecycle<T>()
        else fragment!!.bindToLifecycle<T>()
    }

    /**
     * Both fail paths in the helpers call fail(), whether the error comes from the network or from
     * a missing or bad payload.
     */
    interface Callback<T> {
        fun success(data: T)

        fun fail()
    }

    //需要币种
    fun rechargedetails(activity: RxAppCompatActivity?, fragment: RxFragment?, coinId: Int, callback: Callback<CoinDetail>) {
        // The detail is rejected unless payload and msg are present and both buy_price and
        // buy_min_nun parse as floats. For example, "12.5" passes, while "" or "abc" throws
        // NumberFormatException and leads to fail(). The parsed values are thrown away, and the
        // original strings reach success().
        getService(null).rechargedetails(coinId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getLifecycle<Payload<WalletCallback<CoinDetail>>>(activity, fragment))
                .subscribe(Consumer { payload ->
                    val data = payload.payload
                    if (data == null || data.msg == null) {
                        callback.fail()
                        return@Consumer
                    }
                    val detail = data.msg
                    try {
                        val buy_price_string = detail.buy_price
                        buy_price_string.toFloat()
                        detail.buy_min_nun.toFloat()
                    } catch (e: Exception) {
                        callback.fail()
                        return@Consumer
                    }

                    callback.success(detail)
                }, Consumer { callback.fail() })
    }

    //充币
    fun chargeinterface(activity: RxAppCompatActivity?, fragment: RxFragment?, user_id: Int, callback: Callback<ChongbiBean>) {
        // Works like rechargedetails but with only the null checks, so any non-null msg is passed
        // to success() unchecked.
        getService(null).chargeinterface(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getLifecycle<Payload<WalletCallback<ChongbiBean>>>(activity, fragment))
                .subscribe(Consumer { payload ->
                    val data = payload.payload
                    if (data == null || data.msg == null) {
                        callback.fail()
                        return@Consumer
                    }
                    val chongbiBean = data.msg
                    callback.success(chongbiBean)
                }, Consumer { callback.fail() })
    }

    companion object {

        /**
         * Holds the single instance; it stays null until the first getApi call.
         */
        private var sApi: WalletApi? = null

        /**
         * The method is synchronized, so callers on different threads can't each build a separate
         * client.
         */
        @Synchronized
        fun getApi(): WalletApi {
            if (null == sApi) {
                sApi = WalletApi(App.getInstance())
            }
            return sApi!!
        }

        /**
         * The context argument is not used: every caller gets the singleton's service, built with
         * the application context.
         */
        fun getService(ctx: Context?): WalletService {
            return getApi().apiService
        }
    }
}
