/*
 * Builds one shared client object that exposes a single Retrofit interface of REST endpoints
 * through three instances, each bound to a different base URL from Consts, and wraps many of those
 * endpoints in methods returning RxJava Observables that do network I/O on the io scheduler and
 * deliver results on the Android main thread. Several wrappers branch on login state: with a login
 * they call the server, and without one they read or write on-device storage (Store, StockDao,
 * ThemePayloadDao) instead. UserStockCache and UserThemeCache are kept as shared in-memory copies
 * of the user's favorites. Some chains add follow-up requests: theme and top-news lists are
 * enriched with power data from the effect service, and login records the token and then registers
 * the push token, which for a newly created account uploads locally saved favorites.
 * Error401Handle, attached with doOnError, reacts to HTTP 401 by clearing the stored token and
 * opening a login screen.
 */
package cn.cyvoza.stockalert.webservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.Util;
import cn.cyvoza.stockalert.bean.BdDiaoyanInfo;
import cn.cyvoza.stockalert.bean.BdGaoguanInfo;
import cn.cyvoza.stockalert.bean.BdYouziInfo;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.cache.TopNewsCache;
import cn.cyvoza.stockalert.cache.UserStockCache;
import cn.cyvoza.stockalert.cache.UserThemeCache;
import cn.cyvoza.stockalert.db.AllThemePayloadDao;
import cn.cyvoza.stockalert.db.StockDao;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.ThemePayloadDao;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.ActionUserOption;
import cn.cyvoza.stockalert.webservice.modle.AddBean;
import cn.cyvoza.stockalert.webservice.modle.AlarmDisabled;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.AppConfigInfo;
import cn.cyvoza.stockalert.webservice.modle.DelectBean;
import cn.cyvoza.stockalert.webservice.modle.DeviceToken;
import cn.cyvoza.stockalert.webservice.modle.Distribution;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.Feedback;
import cn.cyvoza.stockalert.webservice.modle.HotStockDetail;
import cn.cyvoza.stockalert.webservice.modle.HotStockInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockInfoPayload;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2;
import cn.cyvoza.stockalert.webservice.modle.InviteInfo;
import cn.cyvoza.stockalert.webservice.modle.MessageInfo;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;
import cn.cyvoza.stockalert.webservice.modle.NewStockInfo;
import cn.cyvoza.stockalert.webservice.modle.NewsActionPayload;
import cn.cyvoza.stockalert.webservice.modle.Power;
import cn.cyvoza.stockalert.webservice.modle.Quote;
import cn.cyvoza.stockalert.webservice.modle.RechargeInfo;
import cn.cyvoza.stockalert.webservice.modle.RecommendInfo;
import cn.cyvoza.stockalert.webservice.modle.ReportInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.TopNews;
import cn.cyvoza.stockalert.webservice.modle.TopNewsPayload;
import cn.cyvoza.stockalert.webservice.modle.UpdateBean;
import cn.cyvoza.stockalert.webservice.modle.UpdateInfo;
import cn.cyvoza.stockalert.webservice.modle.UserStock;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;

import com.cyvoza.util.Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QsgService {

    /**
     * Log tag used by the interceptor's per-request log line.
     */
    public static String TAG = QsgService.class.getSimpleName();
    /**
     * Bound to Consts.HTTP_HOST; used for user, news, theme, quote and feedback calls.
     */
    private final ApiService apiService;

    /**
     * Same interface bound to Consts.HTTP_EFFECT. Any ApiService method can be called on any of
     * the three instances, so which host a request reaches depends only on which getter the caller
     * picks.
     */
    private final ApiService effectService;

    /**
     * Same interface bound to Consts.HTTP_ANALYST; used for reports, hot stocks and analyst
     * recommendations.
     */
    private final ApiService analystService;


    /**
     * Added to the shared OkHttpClient, so it runs for every request from all three service
     * instances.
     */
    private class LoggingInterceptor implements Interceptor {
        /**
         * Always adds X-SG-Agent in the form android/versionCode/deviceToken, e.g.
         * "android/42/abc" for version code 42 and device token "abc". Authorization is added only
         * when a token is stored.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request;
            // The token is read on each request rather than at client construction, so storing a
            // token at login or clearing it on a 401 takes effect from the next request without
            // rebuilding any client.
            if (!TokenInfo.getInstance().get().isEmpty()) {
                request = chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer " + TokenInfo.getInstance().get())
                        .addHeader("X-SG-Agent", "android" + "/" + Utils.getVersionCode(CyvoZa.getInstance().getApp()) + "/" + CyvoZa.getInstance().getDevice_token()).build();
            } else {
                request = chain.request().newBuilder()
                        .addHeader("X-SG-Agent", "android" + "/" + Utils.getVersionCode(CyvoZa.getInstance().getApp()) + "/" + CyvoZa.getInstance().getDevice_token()).build();
            }


            // Logs the agent string on every request, whether or not a token is present.
            Log.e(TAG, "android" + "/" + Utils.getVersionCode(CyvoZa.getInstance().getApp()) + "/" + CyvoZa.getInstance().getDevice_token());

            // Hands the header-augmented request to the rest of the chain; the response is
            // returned unchanged.
            return chain.proceed(request);
        }
    }



    /**
     * In Retrofit, a path beginning with "/" resolves against the root of the base URL's host,
     * while a path without it is appended to the base URL's own path. Both styles appear below, so
     * a base URL that carries a path affects the two kinds differently.
     */
    public interface ApiService {

        /**
         * PUT to users with a JSON body; the alarmDisabled wrapper records the new flag locally
         * only after an "ok" reply.
         */
        @Headers({"Content-Type: application/json"})
        @PUT("users")
        Observable<Result> alarmDisabled(@Body AlarmDisabled alarmDisabled);

        /**
         * The Cache-Control request header is sent as written; how it is honoured depends on the
         * HTTP client and the server.
         */
        @GET("users/favorTheme/leadingStocks")
        @Headers("Cache-Control: max-age=3600")
        Observable<UserTheme> getFavorTheme();

        @GET("version")
        Observable<UpdateInfo> getUpdate();


        /**
         * The type argument is sent as the mType query parameter.
         */
        @GET("/messages")
        Observable<Payload<List<MessageInfo>>> getMessage(@Query("mType") int type);

        @GET("/reports/{qmxReportId}")
        Observable<Payload<ReportInfo>> getReportInfo(@Path("qmxReportId") String qmxReportId);

        @GET("/hotStocks/{id}/reports")
        Observable<HotStockInfoPayload> getHotStockInfo(@Path("id") String id);

        @GET("/analysts/{id}/stocks")
        Observable<Payload<List<RecommendInfo>>> getRecommend(@Path("id") String id);

        /**
         * Paged list; page and sortBy are sent as query parameters and both are required, since
         * int cannot be null.
         */
        @GET("/hotStocks/v2")
        Observable<Payload<List<HotStockListInfo>>> getHotStockList(@Query("page") int page, @Query("sortBy") String sortBy);

        /**
         * Form-encoded POST; the mobile number is sent as the mobile field.
         */
        @FormUrlEncoded
        @POST("sendVerifyCode/v3")
        Observable<Result> sendVerifyCode(@Field("mobile") String mobile);

        /**
         * The response payload carries the token and user flags that the login wrapper stores.
         */
        @FormUrlEncoded
        @POST("auth/smsLogin/v2")
        Observable<Payload<UserInfo>> login(@Field("mobile") String moblie, @Field("verifyCode") String vCode);

        /**
         * JSON body holding the device token; called from pushToken after a successful login.
         */
        @Headers({"Content-Type: application/json"})
        @POST("pushTokens")
        Observable<Result> pushToken(@Body DeviceToken deviceToken);

        @GET("infos/appTopInfos/v2")
        @Headers("Cache-Control: max-age=3600")
        Observable<TopNewsPayload> getTopNews(@Query("reqDate") String reqDate);

        @GET("infos/topInfos")
        @Headers("Cache-Control: max-age=3600")
        Observable<NewsActionPayload> getNewsAction(@Query("theme") String theme);

        @GET("infos/topInfos/{id}")
        Observable<Payload<TopNews>> getNewsActionContent(@Path("id") String id);

        /**
         * The actionType path segment selects which user collection is read.
         */
        @GET("users/{actionType}")
        @Headers("Cache-Control: max-age=3600")
        Observable<UserStock> userAction(@Path("actionType") String type);

        @GET("users/favorStock")
        @Headers("Cache-Control: max-age=3600")
        Observable<Payload<List<Stock>>> userStock();

        /**
         * In the wrappers, actionType is "favorStock" or "favorTheme" and associatedKey carries
         * the stock's or theme's eCode.
         */
        @FormUrlEncoded
        @POST("users/{actionType}")
        Observable<Result> userAdd(@Path("actionType") String type, @Field("associatedKey") String rid);

        /**
         * Asks the server to move the item with the given associatedKey to the top of the
         * collection.
         */
        @FormUrlEncoded
        @POST("users/{actionType}/setTop")
        Observable<Result> userTotop(@Path("actionType") String type, @Field("associatedKey") String rid);

        /**
         * Sends the full ordering as a list of ActionUserOption entries, each built from a stock's
         * stick flag and eCode.
         */
        @Headers({"Content-Type: application/json"})
        @POST("users/{actionType}/updateOrder")
        Observable<Payload<Object>> userUpdate(@Path("actionType") String type, @Body UpdateBean updateBean);

        /**
         * Bulk upload used after login to move locally saved favorites to the account.
         */
        @Headers({"Content-Type: application/json"})
        @POST("users/{actionType}/bulkSync")
        Observable<Result> userAddList(@Path("actionType") String type, @Body AddBean addBean);

        /**
         * Form-encoded POST with word, rtype and rid fields.
         */
        @FormUrlEncoded
        @POST("/words")
        Observable<Payload<Object>> words(@Field("word") String word, @Field("rtype") String rtype, @Field("rid") String rid);

        @GET("/words")
        Observable<Payload<List<AnalyseSearchInfo>>> words();

        /**
         * Removes the items described by the DelectBean from the named collection.
         */
        @Headers({"Content-Type: application/json"})
        @POST("users/{actionType}/delete")
        Observable<Result> userDel(@Path("actionType") String type, @Body DelectBean addBean);

        /**
         * Boxed Integer parameters let callers pass null, and Retrofit leaves a null query
         * parameter out of the URL entirely.
         */
        @GET("/analysts")
        Observable<Payload<List<AnalyseInfo>>> analysts(@Query("page") Integer page, @Query("monthsAgo") Integer monthsAgo,@Query("latest") Integer latest);

        /**
         * Same endpoint as analysts, but filtered by keyword instead of latest.
         */
        @GET("/analysts")
        Observable<Payload<List<AnalyseInfo>>> analystsSearch(@Query("page") Integer page,@Query("monthsAgo") Integer monthsAgo,@Query("keyword") String keyword);

        /**
         * The date is placed in the path, so it must not contain "/".
         */
        @GET("/analysts/date/{date}/v2")
        Observable<Payload<List<AnalyseInfo>>> getAnalyseByDate(@Path("date") String date);

        @GET("/analysts/{id}")
        Observable<Payload<AnalyseInfo>> analyseDetail(@Path("id") String id);

        @GET("/hotStocks/{code}")
        Observable<Payload<HotStockDetail>> hotStockDetail(@Path("code") String code);

        @GET("/hotStocks/{id}/reports/v2")
        Observable<Payload<List<HotStockReportV2>>> hotStockReport2(@Path("id") String id, @Query("monthsAgo") Integer monthsAgo);

        @GET("/hotStocks/{id}/reports")
        Observable<Payload<List<HotStockInfo>>> hotStockReport(@Path("id") String id);

        @GET("/newStocks")
        Observable<Payload<NewStockInfo>> newStocks();

        /**
         * getQuote always passes version 0.
         */
        @GET("/quotes")
        Observable<Quote> quote(@Query("market") String market, @Query("version") int version);

        @Headers({"Content-Type: application/json"})
        @POST("feedbacks")
        Observable<Result> feedbacks(@Body Feedback feedback);

        //effect
        @GET("/effects/rank")
        Observable<Payload<List<EffectRank>>> effectRank(@Query("page") int page, @Query("sort") String sortBy);

        /**
         * Overload of effectRank with no paging or sort parameters, on the v2 path.
         */
        @GET("/effects/rank/v2")
        Observable<Payload<List<EffectRank>>> effectRank();

        @GET("/infos")
        Observable<Payload<List<StockChangeNews>>> getStockChangeNews(@Query("scode") String scode);

        @GET("/infos/{id}")
        Observable<Payload<StockChangeNews>> getStockChangeNewsConts(@Path("id") String id);

        @GET("/infos/bang/lhb")
        Observable<Payload<List<BdYouziInfo>>> bdYouzi();

        @GET("/infos/bang/jgdy")
        Observable<Payload<List<BdDiaoyanInfo>>> bdDiaoyan();

        @GET("/infos/bang/ggzc")
        Observable<Payload<List<BdGaoguanInfo>>> bdGaoguan();

        @GET("/infos/bang/jgdy/{id}")
        Observable<Payload<BdDiaoyanInfo>> bdDiaoyan(@Path("id") String id);

        @GET("/stocks/aiStocks")
        Observable<Payload<List<Stock>>> aiStock();

        /**
         * The stock code fills the eCode path segment; sourceType is sent as a query parameter.
         */
        @GET("stocks/{eCode}/abnormal")
        Observable<Payload<List<MonitorInfo>>> monitorPayload(@Path("eCode") String scode, @Query("sourceType") String sourceType);

        //app配置
        @GET("/appConfig")
        Observable<Payload<AppConfigInfo>> getAppConfig();

        /**
         * The /negatives endpoint is declared three times with different query parameters: a
         * category filter, a stock code with paging, or paging only.
         */
        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getCategroyNewsSingle(@Query("categoryId") String categoryId);

        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsSingle(@Query("scode") String scode, @Query("page") int page, @Query("perPage") int perPage);

        /**
         * Negative news restricted to the signed-in user's stocks, paged.
         */
        @GET("/negatives/userNegatives")
        Observable<Payload<List<NegativeNewsInfo>>> getUsetStockNewsSingle(@Query("page") int page, @Query("perPage") int perPage);

        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsAll(@Query("page") int page, @Query("perPage") int perPage);

        /**
         * Looks up a single id but is declared to return a list.
         */
        @GET("/negatives/{id}")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsDetail(@Path("id") String id);

        // 用户详情 /users/me
        @GET("/users/me")
        Observable<Payload<UserInfo>> userInfo();

        //用户邀请列表
        @GET("/users/invitees")
        Observable<Payload<List<InviteInfo>>> inviteList();

        //充值信息
        @GET("/users/rechargeInfo")
        Observable<Payload<List<RechargeInfo>>> rechargetList();

        //权重
        @GET("/effects/topInfo")
        Observable<Power> getPower(@Query("rids") String rids);

        /**
         * The effect wrappers pass their days argument as count.
         */
        @GET("/effects")
        Observable<Effect> singleEffect(@Query("rid") String rid, @Query("count") int count);

        /**
         * Per-rid counts grouped by source type.
         */
        @GET("/effects/{rid}/sourceTypeCount")
        Observable<Distribution> distribution(@Path("rid") String rid);

        /**
         * Full theme list; getTheme wrappers use it either to fill the local all-theme table or to
         * fill UserThemeCache.
         */
        @GET("themes")
        Observable<UserTheme> getTheme();
    }

    /**
     * Each getter goes through the singleton, so all callers share the same three service
     * instances and one HTTP client.
     */
    public static ApiService getApiService() {
        return getInstance().apiService;
    }

    public static ApiService getAnalystService() {
        return getInstance().analystService;
    }

    public static ApiService getEffectService() {
        return getInstance().effectService;
    }

    /**
     * Created eagerly when the class is first loaded, so the clients are built before any getter
     * returns.
     */
    private static QsgService ourInstance = new QsgService();

    public static QsgService getInstance() {
        return ourInstance;
    }


    /**
     * One OkHttpClient is shared by all three Retrofit instances, so the interceptor and the
     * 10-second read and connect timeouts apply to every service.
     */
    private QsgService() {
        OkHttpClient okhttpclient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        // Gson converts JSON bodies and responses, and the RxJava adapter lets each interface
        // method return an Observable; no request is sent until that Observable is subscribed.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Consts.HTTP_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okhttpclient)
                .build();
        apiService = retrofit.create(ApiService.class);

        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(Consts.HTTP_EFFECT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okhttpclient)
                .build();
        effectService = retrofit2.create(ApiService.class);

        Retrofit retrofit3 = new Retrofit.Builder()
                .baseUrl(Consts.HTTP_ANALYST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okhttpclient)
                .build();
        analystService = retrofit3.create(ApiService.class);

    }

    /**
     * Plain pass-through: switches the request onto the io scheduler and delivers the result on
     * the main thread.
     */
    public Observable<UpdateInfo> getUpdate(Activity context) {
        return getApiService().getUpdate()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the analyst host, not the main one.
     */
    public Observable<Payload<ReportInfo>> getReportInfo(Activity context, String qmxReportId) {
        return getAnalystService().getReportInfo(qmxReportId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<HotStockInfoPayload> getHotStockInfo(Activity context, String id) {
        return getAnalystService().getHotStockInfo(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Payload<List<RecommendInfo>>> getRecommend(Activity context, String id) {
        return getAnalystService().getRecommend(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests an SMS verification code for the mobile number; the reply is passed through
     * unchanged.
     */
    public Observable<Result> sendVerifyCode(String mobile) {
        return getApiService().sendVerifyCode(mobile)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Observation moves to the main thread before flatMap, so caching and rid formatting below run
     * on the main thread.
     */
    public Observable<TopNewsPayload> getTopNews(String reqDate) {
        return getApiService().getTopNews(reqDate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<TopNewsPayload, Observable<TopNewsPayload>>() {
                    @Override
                    public Observable<TopNewsPayload> call(TopNewsPayload topNewsPayload) {
                        // Only a reply whose message is exactly "ok" is cached and enriched; any
                        // other message is passed through untouched and the cache keeps its
                        // previous contents.
                        if (topNewsPayload.getMessage().equals("ok")) {
                            TopNewsCache.getInstance().setCache(topNewsPayload);
                            String rids = Util.formatPowerRidNews(topNewsPayload.getPayload());
                            // An empty rid string means there is nothing to look up, so no
                            // effect-service request is made.
                            if (rids.equals("")) {
                                return Observable.just(topNewsPayload);
                            } else {
                                // Emits the same payload object once getPowerList has attached
                                // power data to its matching items.
                                return getPowerList(topNewsPayload, rids);
                            }
                        } else {
                            return Observable.just(topNewsPayload);
                        }
                    }
                });
    }

    /**
     * Pass-through; the type argument becomes the theme query parameter.
     */
    public Observable<NewsActionPayload> getNewsAction(String type) {
        return getApiService().getNewsAction(type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Used only as a doOnError side effect: it runs before the error reaches the subscriber and
     * does not swallow it, so callers still get onError.
     */
    public class Error401Handle<Throwable> implements Action1<Throwable> {

        Activity context;
        /**
         * Activity class started when the server answers 401.
         */
        Class<? extends Activity> loginActivity;

        public Error401Handle(Activity context, Class<? extends Activity> loginActivity) {
            this.context = context;
            this.loginActivity = loginActivity;
        }

        @Override
        public void call(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException ex = (HttpException) throwable;
                if (ex.code() == 401 && null != ex) {
                    // Clearing the token makes the interceptor stop sending Authorization, and it
                    // sends the token-checking methods in this class down their local-storage
                    // branches.
                    TokenInfo.getInstance().put("");
                    Intent pt = new Intent();
                    // Launched from the given Activity, so that context must still be usable when
                    // the error arrives.
                    pt.setClass(context, loginActivity);
                    context.startActivity(pt);
                }
            }
        }
    }


    /**
     * Login stores its state only when the reply passes isOk; the emitted value is the server
     * reply on success or a substitute error payload otherwise.
     */
    public Observable<Payload<UserInfo>> login(final String mobile, String vCode) {
        return getApiService().login(mobile, vCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Payload<UserInfo>, Observable<Payload<UserInfo>>>() {
                    @Override
                    public Observable<Payload<UserInfo>> call(Payload<UserInfo> userResult) {
                        Observable<Payload<UserInfo>> uploadObj = null;
                        if (userResult.isOk()) {
                            final UserInfo info = userResult.getPayload();
                            // Stamps the user info with the reply's timestamp.
                            info.updateTime(userResult.timestamp);
                            // Both favorites caches are emptied so that lists loaded before this
                            // login are fetched again for the new account.
                            UserThemeCache.getInstance().getCache().clear();
                            UserStockCache.getInstance().getCache().clear();
                            UserInfo.getInstance().put(mobile);
                            UserInfo.getInstance().putAlarm(info.alarmDisabled);
                            // The token is stored before pushToken is subscribed, so the
                            // interceptor attaches Authorization to the push-token request and to
                            // any favorites upload it triggers.
                            TokenInfo.getInstance().put(info.token);
                            // Fire-and-forget: login emits its result without waiting for this
                            // chain, a false result is ignored and errors are only printed.
                            pushToken(new DeviceToken(CyvoZa.getInstance().getDevice_token()), info)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean uploaded) {
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            uploadObj = Observable.just(userResult);
                        } else {
                            // On failure a fresh payload with message "error" replaces the
                            // server's reply, so the server's own message is not passed on.
                            Payload<UserInfo> resp = new Payload<UserInfo>();
                            resp.setMessage("error");
                            uploadObj = Observable.just(resp);
                        }
                        return uploadObj;
                    }
                });
    }

    /**
     * Emits true when the push-token registration succeeded. For a newly created account it first
     * tries to upload local favorites and then emits that upload's outcome instead.
     */
    public Observable<Boolean> pushToken(DeviceToken deviceToken, final UserInfo token) {
        return getApiService().pushToken(deviceToken)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Result, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Result result) {
                        // The upload happens only when the server says "ok" and the account is
                        // flagged isNewCreated; existing accounts keep whatever the server already
                        // has.
                        if (result.getMessage().equals("ok") && token.isNewCreated) {
                            //upload
                            try {
                                List<Stock> stocks = StockDao.getInstance().getStock();
                                List<ThemePayload> themes = ThemePayloadDao.getInstance().getThemePayload();
                                // Stocks take precedence. addStockList itself goes on to upload
                                // themes, so local themes are uploaded in both branches, and
                                // directly only when there are no local stocks.
                                if (null != stocks && stocks.size() > 0) {
                                    return addStockList(stocks);
                                } else if (null != themes && themes.size() > 0) {
                                    return addThemeList(themes);
                                }
                            } catch (SQLException e) {
                                // A database failure skips the upload and falls through to report
                                // only the push-token result.
                                e.printStackTrace();
                            }

                        }
                        return Observable.just(result.getMessage().equals("ok"));
                    }
                });
    }

    /**
     * Login here is judged by Store.checkLogin. The logged-in path returns server data and
     * refreshes UserStockCache; the other path builds an "ok" payload from stocks saved on the
     * device.
     */
    public Observable<Payload<List<Stock>>> userStock(Activity context, final Class<? extends Activity> loginActivity) {
        Observable<Payload<List<Stock>>> ret;

        if (Store.getStore().checkLogin(context))
            ret = getApiService().userStock()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Payload<List<Stock>>, Payload<List<Stock>>>() {
                        @Override
                        public Payload<List<Stock>> call(Payload<List<Stock>> userStock) {
                            // The cache is overwritten with the server list on every successful
                            // fetch, including an empty one.
                            if (null != userStock) {
                                UserStockCache.getInstance().setCache(userStock.getPayload());
                            }
                            return userStock;
                        }
                    })
                    .doOnError(new Error401Handle(context, loginActivity));
        else {
            // Built synchronously when this method is called, so the cache is updated before
            // anyone subscribes.
            Payload<List<Stock>> data = new Payload<>();
            LinkedList<Stock> stocks = new LinkedList<Stock>();
            stocks.addAll(Store.getStore().getUserStocks(context));
            data.setPayload(stocks);
            data.setMessage("ok");
            UserStockCache.getInstance().setCache(data.getPayload());
            ret = Observable.just(data);
        }
        return ret;
    }

    /**
     * Uploads stocks, and on "ok" deletes them locally and then chains the theme upload, so the
     * emitted boolean reflects the last step that ran.
     */
    public Observable<Boolean> addStockList(List<Stock> stocks) {
        AddBean addBean = new AddBean(stocks);
        return getApiService().userAddList("favorStock", addBean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Result, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Result result) {
                        if (result.getMessage().equals("ok")) {
                            //clean
                            StockDao.getInstance().delAll();
                            try {
                                List<ThemePayload> themes = ThemePayloadDao.getInstance().getThemePayload();
                                if (null != themes && themes.size() > 0) {
                                    return addThemeList(themes);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached when the upload failed, when there are no local themes, or when
                        // reading themes threw; true only for an "ok" upload.
                        return Observable.just(result.getMessage().equals("ok"));
                    }
                });
    }

    /**
     * Uploads themes under favorTheme; local theme rows are deleted only when the server answers
     * "ok".
     */
    public Observable<Boolean> addThemeList(List<ThemePayload> themes) {
        AddBean addBean = new AddBean(themes, true);
        return getApiService().userAddList("favorTheme", addBean)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Result, Boolean>() {
                    @Override
                    public Boolean call(Result result) {
                        if (result.getMessage().equals("ok")) {
                            ThemePayloadDao.getInstance().delAll();
                        }
                        try {
                            StockDao.getInstance().getStock();
                            ThemePayloadDao.getInstance().getThemePayload();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // True only when the message is exactly "ok".
                        return result.getMessage().equals("ok");
                    }
                });
    }

    /**
     * The logged-in path asks the server to delete and leaves UserStockCache as it is. The offline
     * path rewrites the stored list at call time and always emits "ok".
     */
    public Observable<Result> userStockDel(Activity context, final Class<? extends Activity> loginActivity, Collection<Stock> stocks) {
        Observable<Result> ret;
        if (Store.getStore().checkLogin(context)) {
            DelectBean delectBean = new DelectBean(stocks);
            ret = getApiService().userDel("favorStock", delectBean)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle(context, loginActivity));
        } else {
            LinkedList<Stock> linkedQuotes = new LinkedList<>();
            linkedQuotes.addAll(Store.getStore().getUserStocks(context));
            // removeAll relies on Stock.equals and drops every matching entry, so a stock saved
            // twice is removed completely.
            linkedQuotes.removeAll(stocks);
            Store.getStore().saveUserStocks(context, linkedQuotes);
            ret = Observable.just(new Result("ok"));
        }
        return ret;
    }

    /**
     * Logged-in path adds to the server and to UserStockCache. Offline path appends the stock to
     * the stored list without checking for duplicates and emits "ok".
     */
    public Observable<Result> userStockAdd(Activity context, final Class<? extends Activity> loginActivity, final Stock stock) {
        Observable<Result> ret;
        if (Store.getStore().checkLogin(context)) {
            ret = getApiService().userAdd("favorStock", stock.geteCode())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Result, Result>() {
                        @Override
                        public Result call(Result result) {
                            // Runs for any reply the server sends, whatever its message; the cache
                            // gets a new Stock carrying only the eCode and name.
                            UserStockCache.getInstance().getCache().add(new Stock(stock.geteCode(), stock.getName()));
                            return result;
                        }
                    })
                    .doOnError(new Error401Handle(context, loginActivity));
        } else {
            LinkedList<Stock> linkedQuotes = new LinkedList<>();
            linkedQuotes.addAll(Store.getStore().getUserStocks(context));
            linkedQuotes.add(stock);
            Store.getStore().saveUserStocks(context, linkedQuotes);
            ret = Observable.just(new Result("ok"));
        }
        return ret;
    }

    /**
     * The order of the given list is the order sent to the server or saved locally.
     */
    public Observable<Payload<Object>> userStockUpdate(Activity context, final Class<? extends Activity> loginActivity, List<Stock> stocks) {
        Observable<Payload<Object>> ret;
        if (Store.getStore().checkLogin(context)) {
            List<ActionUserOption> actionUserOptions = new ArrayList<>();
            for (Stock quote : stocks) {
                // One option per stock, in list order, so the server receives the full new
                // ordering rather than a change set.
                actionUserOptions.add(new ActionUserOption(quote.stick, quote.geteCode()));
            }
            ret = getApiService().userUpdate("favorStock", new UpdateBean(actionUserOptions))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else {
            // Offline, the stored list and the cache are both replaced with the given list in its
            // order.
            Store.getStore().saveUserStocks(context, stocks);
            UserStockCache.getInstance().setCache(stocks);
            ret = Observable.just(new Payload("ok"));
        }
        return ret;
    }

    /**
     * Three cases, in this order: no token reads themes from the local table; a token with an
     * empty cache or reflush true fetches from the server; otherwise the cached list is wrapped
     * without any request. The first two also attach power data when there are rids.
     */
    public Observable<UserTheme> getFavorTheme(Activity context, final Class<? extends Activity> loginActivity, boolean reflush) {
        Observable<UserTheme> ret;

        if (TokenInfo.getInstance().get().isEmpty()) {
            try {
                UserTheme userTheme = new UserTheme(ThemePayloadDao.getInstance().getThemePayload());
                // The cache is filled from the local table before the power lookup, so the cache
                // holds the same ThemePayload objects that getPowerList updates.
                UserThemeCache.getInstance().setCache(userTheme.getPayload());
                String rids = Util.formatPowerRid(userTheme.getPayload());
                if (rids.equals("")) {
                    ret = Observable.just(userTheme);
                } else {
                    ret = getPowerList(userTheme, rids);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // A database error is reported as a UserTheme built from the "error" message
                // rather than as an Observable error.
                ret = Observable.just(new UserTheme("error"));
            }
        } else if (UserThemeCache.getInstance().getCache().size() == 0 || reflush) {
            // The cache check runs at call time, so two calls made before the first response
            // arrives both fetch from the server.
            ret = getApiService().getFavorTheme()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<UserTheme, Observable<UserTheme>>() {
                        @Override
                        public Observable<UserTheme> call(UserTheme userTheme) {
                            if (null != userTheme) {
                                UserThemeCache.getInstance().setCache(userTheme.getPayload());
                            }
                            String rids = Util.formatPowerRid(userTheme.getPayload());
                            if (rids.equals("")) {
                                return Observable.just(userTheme);
                            } else {
                                return getPowerList(userTheme, rids);
                            }
                        }

                    })
                    .doOnError(new Error401Handle(context, loginActivity));
        } else {
            // Served from memory; the list carries whatever power data was attached when it was
            // loaded.
            ret = Observable.just(new UserTheme(UserThemeCache.getInstance().getCache()));
        }

        return ret;
    }

    /**
     * Searches all themes by query. The first call with an empty local all-theme table downloads
     * the full list, stores it, then queries it; later calls query only the local table.
     */
    public Observable<UserTheme> getTheme(final String query) {

        Observable<UserTheme> ret = null;

        try {
            List<ThemePayload> all = AllThemePayloadDao.getInstance().getThemePayload();
            // If the server returned no themes the table stays empty, so the next call downloads
            // again.
            if (all.size() > 0) {
                ret = Observable.just(new UserTheme(AllThemePayloadDao.getInstance().queryData(query)));
            } else {
                ret = getApiService().getTheme()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<UserTheme, UserTheme>() {
                            @Override
                            public UserTheme call(UserTheme userTheme) {
                                // Storing and querying run inside map after observeOn, so this
                                // database work happens on the main thread.
                                AllThemePayloadDao.getInstance().add(userTheme.getPayload());
                                try {
                                    return new UserTheme(AllThemePayloadDao.getInstance().queryData(query));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    return new UserTheme("error");
                                }
                            }
                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Failure to read the local table emits an error UserTheme instead of making a
            // request.
            ret = Observable.just(new UserTheme("error"));
        }
        return ret;
    }


    /**
     * Fetches the full theme list only when UserThemeCache is empty and stores it in that same
     * cache; otherwise returns the cached list with no request.
     */
    public Observable<UserTheme> getTheme() {
        Observable<UserTheme> ret = null;
        if (UserThemeCache.getInstance().getCache().size() == 0) {
            ret = getApiService().getTheme()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<UserTheme, Observable<UserTheme>>() {
                        @Override
                        public Observable<UserTheme> call(UserTheme userTheme) {
                            if (null != userTheme) {
                                UserThemeCache.getInstance().setCache(userTheme.getPayload());
                            }
                            // Power data is requested only for a non-empty rid string, as in
                            // getFavorTheme.
                            String rids = Util.formatPowerRid(userTheme.getPayload());
                            if (rids.equals("")) {
                                return Observable.just(userTheme);
                            } else {
                                return getPowerList(userTheme, rids);
                            }
                        }

                    });
        } else {
            ret = Observable.just(new UserTheme(UserThemeCache.getInstance().getCache()));
        }

        return ret;
    }

    /**
     * Without a token, the theme is saved in the local table and the cache at call time and "ok"
     * is emitted. With a token, the theme's eCode is sent to the server.
     */
    public Observable<Result> userAddTheme(Activity context, final Class<? extends Activity> loginActivity, final ThemePayload theme) {
        Observable<Result> ret;
        if (TokenInfo.getInstance().get().isEmpty()) {
            ThemePayloadDao.getInstance().add(theme);
            UserThemeCache.getInstance().getCache().add(theme);
            ret = Observable.just(new Result("ok"));
        } else {
            ret = getApiService().userAdd("favorTheme", theme.getTheme().geteCode())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Result, Result>() {
                        @Override
                        public Result call(Result result) {
                            // Added to the cache for any server reply, whatever its message.
                            UserThemeCache.getInstance().getCache().add(theme);
                            return result;
                        }
                    })
                    .doOnError(new Error401Handle(context, loginActivity));
        }

        return ret;
    }

    /**
     * The offline path deletes, then reloads the cache from the table so the cache matches storage
     * exactly. The server path leaves the cache unchanged.
     */
    public Observable<Result> userDelTheme(Activity context, final Class<? extends Activity> loginActivity, List<ThemePayload> themeIDs) {
        Observable<Result> ret;

        if (TokenInfo.getInstance().get().isEmpty()) {
            try {
                ThemePayloadDao.getInstance().delThemePayload(themeIDs);
                UserThemeCache.getInstance().getCache().clear();
                // Reloading from the database, rather than removing entries from the cache, keeps
                // the cache's order and contents aligned with the table.
                UserThemeCache.getInstance().getCache().addAll(ThemePayloadDao.getInstance().getThemePayload());
                ret = Observable.just(new Result("ok"));
            } catch (SQLException e) {
                e.printStackTrace();
                ret = Observable.just(new Result("error"));
            }
        } else {
            DelectBean delectBean = new DelectBean(themeIDs, true);
            ret = getApiService().userDel("favorTheme", delectBean)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle(context, loginActivity));
        }
        return ret;
    }

    /**
     * Login is judged by the stored token here, whereas the other stock methods ask
     * Store.checkLogin. Offline, the reordering is done in StockDao.
     */
    public Observable<Result> userTotopStock(Activity context, final Class<? extends Activity> loginActivity, Stock stick) {
        Observable<Result> ret;

        if (TokenInfo.getInstance().get().isEmpty()) {
            try {
                StockDao.getInstance().toTop(stick);
                ret = Observable.just(new Result("ok"));
            } catch (SQLException e) {
                e.printStackTrace();
                ret = Observable.just(new Result("error"));
            }
        } else {

            // Only the stock's eCode is sent; the server decides the new position.
            ret = getApiService().userTotop("favorStock", stick.geteCode())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle(context, loginActivity));
        }
        return ret;
    }

    /**
     * Moves a theme to the top, in ThemePayloadDao without a token or on the server with one.
     */
    public Observable<Result> userTotopTheme(Activity context, final Class<? extends Activity> loginActivity, ThemePayload stick) {
        Observable<Result> ret;

        if (TokenInfo.getInstance().get().isEmpty()) {
            try {
                ThemePayloadDao.getInstance().toTop(stick);
            } catch (SQLException e) {
                e.printStackTrace();
                ret = Observable.just(new Result("error"));
            }
            ret = Observable.just(new Result("ok"));
        } else {

            // Sends the theme's eCode as the associatedKey, as userAddTheme does.
            ret = getApiService().userTotop("favorTheme", stick.getTheme().geteCode())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle(context, loginActivity));
        }

        return ret;
    }

    /**
     * Paged hot-stock list from the analyst host; the sort value is sent as sortBy.
     */
    public Observable<Payload<List<HotStockListInfo>>> getHotStockList(Activity context, int currentPage, String sort) {
        return getAnalystService().getHotStockList(currentPage, sort)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pass-through to the feedbacks endpoint with a JSON body.
     */
    public Observable<Result> feedback(Feedback feedback) {
        return getApiService().feedbacks(feedback)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The flag is saved locally only after an "ok" reply, so the stored setting follows what the
     * server accepted.
     */
    public Observable<Result> alarmDisabled(Activity context, final Class<? extends Activity> loginActivity, final AlarmDisabled alarmDisabled) {
        return getApiService().alarmDisabled(alarmDisabled)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Result, Result>() {
                    @Override
                    public Result call(Result result) {
                        if (result.getMessage().equals("ok")) {
                            UserInfo.getInstance().putAlarm(alarmDisabled.isAlarmDisabled());
                        }
                        return result;
                    }
                })
                .doOnError(new Error401Handle(context, loginActivity));
    }

    /**
     * Attaches effect-service power data to top-news items whose id equals a PowerData rid. It
     * updates the given payload in place and emits that same object.
     */
    public Observable<TopNewsPayload> getPowerList(final TopNewsPayload topnew, String rid) {

        return getEffectService().getPower(rid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Power, TopNewsPayload>() {
                    @Override
                    public TopNewsPayload call(Power o) {
                        // A null response or payload leaves the news untouched and still emits it,
                        // so enrichment never turns a good news list into an error.
                        if (o != null && o.getPayload() != null) {
                            // Nested scan compares every power entry with every news item, e.g. 3
                            // entries and 10 items make 30 comparisons. If two entries share a
                            // rid, the later one wins.
                            for (Power.PowerData data : o.getPayload()) {
                                for (TopNews list : topnew.getPayload()) {
                                    if (list.getId().equals(data.getRid())) {
                                        list.setPowerData(data);
                                    }
                                }
                            }
                        }
                        return topnew;
                    }
                });
    }

    /**
     * The identity map passes the payload through; only the 401 handler adds behaviour.
     */
    public Observable<Payload<NewStockInfo>> newStocks(Activity context, final Class<? extends Activity> loginActivity) {
        return getApiService().newStocks()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Payload<NewStockInfo>, Payload<NewStockInfo>>() {
                    @Override
                    public Payload<NewStockInfo> call(Payload<NewStockInfo> newStockInfoPayload) {
                        return newStockInfoPayload;
                    }
                })
                .doOnError(new Error401Handle(context, loginActivity));

    }

    /**
     * Same request as effect, but without the 401 handler, so an expired login here does not
     * redirect to the login screen.
     */
    public Observable<Effect> singleEffect(Activity context, final Class<? extends Activity> loginActivity, final String rid, final int days) {
        return getEffectService().singleEffect(rid, days)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * days is sent as the count query parameter; on a 401 the token is cleared and the login
     * Activity opened.
     */
    public Observable<Effect> effect(Activity context, final Class<? extends Activity> loginActivity, final String rid, final int days) {
        return getEffectService().singleEffect(rid, days)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Error401Handle(context, loginActivity));
    }

    /**
     * Per-source-type counts for one rid, with 401 handling.
     */
    public Observable<Distribution> distribution(Activity context, final Class<? extends Activity> loginActivity, final String rid) {
        return getEffectService().distribution(rid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Error401Handle(context, loginActivity));
    }


    /**
     * Theme counterpart of the news overload. Here a theme matches when its iCode equals the
     * PowerData rid, and the given UserTheme is updated in place and emitted.
     */
    public Observable<UserTheme> getPowerList(final UserTheme userTheme, String rid) {
        return getEffectService().getPower(rid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Power, UserTheme>() {
                    @Override
                    public UserTheme call(Power o) {
                        // With no power data the themes are emitted unchanged.
                        if (o != null && o.getPayload() != null) {
                            for (Power.PowerData data : o.getPayload()) {
                                for (ThemePayload list : userTheme.getPayload()) {
                                    if (list.getTheme().getiCode().equals(data.getRid())) {
                                        list.setPower(data);
                                    }
                                }
                            }
                        }
                        return userTheme;
                    }
                });
    }

    /**
     * Always requests version 0 of the quotes for the given market.
     */
    public Observable<Quote> getQuote(String market) {
        return getApiService().quote(market, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
