/*
 * Wraps the app's backend in a Retrofit/OkHttp client and offers two layers: raw endpoint
 * declarations in ApiService, and helper methods that add threading, lifecycle binding, login
 * state and local cache updates. A lazily built singleton holds two ApiService instances. Requests
 * on the main one pass SoguInterceptor, which adds an agent header and, when TokenInfo holds a
 * token, a bearer Authorization header. The login helpers store the returned token before
 * registering the device token, and Error401Handle clears that token and opens a login screen on
 * HTTP 499. The theme, stock and top-news helpers read or refill UserThemeCache, UserStockCache
 * and TopNewsCache, and add power data to items through getPowerList.
 */
package cn.cyvoza.stockalert.net;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.Util;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.bean.AccessRecordInfo;
import cn.cyvoza.stockalert.bean.ActiveFcInfo;
import cn.cyvoza.stockalert.bean.AddStockPayload;
import cn.cyvoza.stockalert.bean.AdverInfo;
import cn.cyvoza.stockalert.bean.AlertSetInfo;
import cn.cyvoza.stockalert.bean.AnalyseCollectInfo;
import cn.cyvoza.stockalert.bean.AppConfigInfo;
import cn.cyvoza.stockalert.bean.ApprentCoinInfo;
import cn.cyvoza.stockalert.bean.ApprentWellInfo;
import cn.cyvoza.stockalert.bean.AriseDialogInfo;
import cn.cyvoza.stockalert.bean.AssetInfo;
import cn.cyvoza.stockalert.bean.AvailableInfo;
import cn.cyvoza.stockalert.bean.AwkPrepareInfos;
import cn.cyvoza.stockalert.bean.BannerConfigInfo;
import cn.cyvoza.stockalert.bean.BdDiaoyanInfo;
import cn.cyvoza.stockalert.bean.BdGaoguanInfo;
import cn.cyvoza.stockalert.bean.BdGudongInfo;
import cn.cyvoza.stockalert.bean.BdYouziInfo;
import cn.cyvoza.stockalert.bean.BindMobileInfo;
import cn.cyvoza.stockalert.bean.BindWXInfo;
import cn.cyvoza.stockalert.bean.BuySellBean;
import cn.cyvoza.stockalert.bean.CollectListInfo;
import cn.cyvoza.stockalert.bean.CommentInfo;
import cn.cyvoza.stockalert.bean.Comments;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean;
import cn.cyvoza.stockalert.bean.EarnRankInfo;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.bean.EmaiBean;
import cn.cyvoza.stockalert.bean.FCBean;
import cn.cyvoza.stockalert.bean.FlashDetailCommentInfo;
import cn.cyvoza.stockalert.bean.GuessCountBean;
import cn.cyvoza.stockalert.bean.GuessResultBean;
import cn.cyvoza.stockalert.bean.GuessUserBean;
import cn.cyvoza.stockalert.bean.HomeNewsInfo;
import cn.cyvoza.stockalert.bean.HomeRedInfo;
import cn.cyvoza.stockalert.bean.HomeResearchInfo;
import cn.cyvoza.stockalert.bean.HomeStatusInfo;
import cn.cyvoza.stockalert.bean.HotStockComment;
import cn.cyvoza.stockalert.bean.ImitateInfo;
import cn.cyvoza.stockalert.bean.InputInvitaInfo;
import cn.cyvoza.stockalert.bean.KzStarRankInfo;
import cn.cyvoza.stockalert.bean.KzTopNews;
import cn.cyvoza.stockalert.bean.KzTopNewsDetail;
import cn.cyvoza.stockalert.bean.MediaThemeBean;
import cn.cyvoza.stockalert.bean.MineAlertBean;
import cn.cyvoza.stockalert.bean.MineAllWarnBean;
import cn.cyvoza.stockalert.bean.ModelJinXuan;
import cn.cyvoza.stockalert.bean.MyStockBean;
import cn.cyvoza.stockalert.bean.NegativeInfo;
import cn.cyvoza.stockalert.bean.NegativeInfoDetail;
import cn.cyvoza.stockalert.bean.NegativePushInfo;
import cn.cyvoza.stockalert.bean.NewDetailMonitorInfo;
import cn.cyvoza.stockalert.bean.NewEffectBean;
import cn.cyvoza.stockalert.bean.NewMonitorInfo;
import cn.cyvoza.stockalert.bean.NewStockChangeNews;
import cn.cyvoza.stockalert.bean.NewStockDetailNews;
import cn.cyvoza.stockalert.bean.NewThemeZijinBean;
import cn.cyvoza.stockalert.bean.NewUpdateBean;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.bean.OrderListBean;
import cn.cyvoza.stockalert.bean.OtherUserAsset;
import cn.cyvoza.stockalert.bean.PatchInfo;
import cn.cyvoza.stockalert.bean.PlanetConfigPop;
import cn.cyvoza.stockalert.bean.QuoteAllInfos;
import cn.cyvoza.stockalert.bean.RankListBean;
import cn.cyvoza.stockalert.bean.RankUserIncome;
import cn.cyvoza.stockalert.bean.RecordListBean;
import cn.cyvoza.stockalert.bean.RouseApprentInfo;
import cn.cyvoza.stockalert.bean.SearchAllInfo;
import cn.cyvoza.stockalert.bean.SearchNewsFlashInfo;
import cn.cyvoza.stockalert.bean.SearchNewsInfo;
import cn.cyvoza.stockalert.bean.SearchTieziInfo;
import cn.cyvoza.stockalert.bean.SearchUserInfo;
import cn.cyvoza.stockalert.bean.SelfStockData;
import cn.cyvoza.stockalert.bean.ShuaInfo;
import cn.cyvoza.stockalert.bean.StaringPlate;
import cn.cyvoza.stockalert.bean.StockChangeNews;
import cn.cyvoza.stockalert.bean.StockGroupData;
import cn.cyvoza.stockalert.bean.ThemeEffectBean;
import cn.cyvoza.stockalert.bean.UserEarningInfo;
import cn.cyvoza.stockalert.bean.UserHeadInfo;
import cn.cyvoza.stockalert.bean.UserStockData;
import cn.cyvoza.stockalert.bean.UserWealth;
import cn.cyvoza.stockalert.bean.WarnBean;
import cn.cyvoza.stockalert.bean.WarnResult;
import cn.cyvoza.stockalert.bean.WithDrawInfo;
import cn.cyvoza.stockalert.bean.WithDrawListInfo;
import cn.cyvoza.stockalert.bean.WithdrawConfigInfo;
import cn.cyvoza.stockalert.cache.TopNewsCache;
import cn.cyvoza.stockalert.cache.UserStockCache;
import cn.cyvoza.stockalert.cache.UserThemeCache;
import cn.cyvoza.stockalert.crunchies.bean.CmjzBean;
import cn.cyvoza.stockalert.crunchies.bean.GgzzBean;
import cn.cyvoza.stockalert.crunchies.bean.HslBean;
import cn.cyvoza.stockalert.crunchies.bean.JgdyBean;
import cn.cyvoza.stockalert.crunchies.bean.JgtjBean;
import cn.cyvoza.stockalert.crunchies.bean.KzHotStockBean;
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean;
import cn.cyvoza.stockalert.crunchies.bean.YzgzBean;
import cn.cyvoza.stockalert.crunchies.bean.ZjlxBean;
import cn.cyvoza.stockalert.db.AllThemePayloadDao;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.ThemePayloadDao;
import cn.cyvoza.stockalert.information.bean.StockNews;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.presenter.ProgressInterceptor;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.webservice.modle.ActionUserOption;
import cn.cyvoza.stockalert.webservice.modle.AddBean;
import cn.cyvoza.stockalert.webservice.modle.AlarmDisabled;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.DeviceToken;
import cn.cyvoza.stockalert.webservice.modle.Distribution;
import cn.cyvoza.stockalert.webservice.modle.DzhRespDataPaiXu;
import cn.cyvoza.stockalert.webservice.modle.Effect;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.Feedback;
import cn.cyvoza.stockalert.webservice.modle.FenchouInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockDetail;
import cn.cyvoza.stockalert.webservice.modle.HotStockInfoPayload;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2;
import cn.cyvoza.stockalert.webservice.modle.InviteInfo;
import cn.cyvoza.stockalert.webservice.modle.MessageInfo;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;
import cn.cyvoza.stockalert.webservice.modle.NewStockInfo;
import cn.cyvoza.stockalert.webservice.modle.NewsActionPayload;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;
import cn.cyvoza.stockalert.webservice.modle.Power;
import cn.cyvoza.stockalert.webservice.modle.Quote;
import cn.cyvoza.stockalert.webservice.modle.RechargeInfo;
import cn.cyvoza.stockalert.webservice.modle.RecommendInfo;
import cn.cyvoza.stockalert.webservice.modle.ReportInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.ThemeInfo;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.ThemeZijinInfo;
import cn.cyvoza.stockalert.webservice.modle.TopNews;
import cn.cyvoza.stockalert.webservice.modle.TopNewsPayload;
import cn.cyvoza.stockalert.webservice.modle.UpdateBean;
import cn.cyvoza.stockalert.webservice.modle.UpdateInfo;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;

import com.cyvoza.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cyvoza.Extras;
import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.bean.AlertEffect;
import com.cyvoza.bean.MediaHots;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Cannot be built from outside. All access goes through getInstance or the static service getters,
 * which share one instance until an environment switch replaces it.
 */
public class SoguApi {
    public static String TAG = SoguApi.class.getSimpleName();
    /**
     * Current singleton. getInstance replaces it whole when the environment-switch flag is set, so
     * the object a caller read earlier can stop being the current one.
     */
    private static SoguApi ourInstance;
    /**
     * Service bound to Consts.backend(Consts.HOST()). getApiService, getAnalystService and
     * getEffectService hand this one out, and the helper methods below call it directly.
     */
    private ApiService apiService;
    /**
     * Service bound to the second, fixed base URL. gethuService is the only way to reach it.
     */
    private ApiService huapiService;

    /**
     * Returns the shared instance and builds it on first use. When Extras reports
     * IS_SELECT_ENVIRONMENT, the flag is cleared and a fresh instance is built even if one exists,
     * so a changed Consts.HOST takes effect. Because the flag is cleared before the rebuild, only
     * the first call after a switch rebuilds. ApiService references fetched before the switch
     * still point at the old base URL.
     */
    public static SoguApi getInstance() {
        if (Extras.INSTANCE.getIS_SELECT_ENVIRONMENT()) {
            Extras.INSTANCE.setIS_SELECT_ENVIRONMENT(false);
            ourInstance = new SoguApi();
        } else if (ourInstance == null) {
            ourInstance = new SoguApi();
        }
        return ourInstance;
    }

    /**
     * Derives each client from the shared OkHttpApi client through newBuilder. The base settings
     * are kept, and the interceptors and the 100-second read and connect timeouts added here apply
     * only to the derived clients.
     */
    private SoguApi() {
        // Interceptors run in the order they are added. SoguInterceptor adds its headers first, so
        // the logging interceptor after it records each request with X-SG-Agent and, when present,
        // Authorization already attached.
        OkHttpClient client = OkHttpApi.getOkHttpClient().newBuilder()
                .addInterceptor(new SoguInterceptor())   // 自定义拦截器
                .addInterceptor(initLogInterceptor())    // 网络日志拦截
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .build();

        OkHttpClient huclient = OkHttpApi.getOkHttpClient().newBuilder()
                .addInterceptor(new ProgressInterceptor()) // 自定义拦截器
                .addInterceptor(initLogInterceptor()) // 网络日志拦截
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .build();

        // Gson turns each JSON response into the declared Payload, Result or bean type. The
        // RxJava2 adapter makes every ApiService method return a cold Observable that sends the
        // request only when something subscribes.
        apiService = new Retrofit.Builder()
                .baseUrl(Consts.backend(Consts.HOST()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(ApiService.class);

        // Uses the same converter and call adapter as apiService but points at a separate fixed
        // base URL instead of the switchable host, so an environment switch does not move it.
        huapiService = new Retrofit.Builder()
                .baseUrl(Consts.backend("https://api.example:3020"))  // 第二个baseUrl
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(ApiService.class);
    }

    /**
     * In debuggable builds, BODY level logs the full headers and bodies of every call, the
     * Authorization header and login responses included. Other builds log nothing.
     */
    private Interceptor initLogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(); // 日志拦截器
        // FLAG_DEBUGGABLE is a single bit. Masking ApplicationInfo.flags with it gives a nonzero
        // value only when the installed build is marked debuggable.
        boolean debuggable = (CyvoZa.getInstance().getApp().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        httpLoggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    /**
     * getApiService, getAnalystService and getEffectService all return the same apiService of the
     * current instance. Each call goes through getInstance, so any of them can trigger the
     * environment rebuild.
     */
    public static ApiService getApiService() {
        return getInstance().apiService;
    }

    public static ApiService getAnalystService() {
        return getInstance().apiService;
    }

    /**
     * Returns the service on the second base URL. It also goes through getInstance, so a pending
     * environment switch rebuilds this service as well.
     */
    public static ApiService gethuService() {
        return getInstance().huapiService;
    }

    public static ApiService getEffectService() {
        return getInstance().apiService;
    }

    /**
     * Chooses the binding that disposes the chain when its owner ends: the activity if it is
     * non-null, otherwise the fragment. If both are null, fragment.bindToLifecycle() throws
     * NullPointerException, so every helper that calls this needs at least one owner.
     */
    private <T> LifecycleTransformer<T> getLifecycle(RxAppCompatActivity activity, RxFragment fragment) {
        if (activity != null) {
            return activity.bindToLifecycle();
        }
        return fragment.bindToLifecycle();
    }

    /**
     * Callback-style wrapper: the request runs on io, the result arrives on the main thread, and
     * the chain is disposed with its owner. success fires only when both the envelope and its
     * payload are non-null. A null payload calls neither success nor fail, so a caller waiting on
     * the callback gets no signal. Transport and conversion errors go to fail.
     */
    public void getUserFcAddress(RxAppCompatActivity activity, RxFragment fragment, Callback<String> callback) {
        getApiService().getUserFcAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        callback.success(payload.getPayload());
                    }
                }, e -> callback.fail(e));
    }

    /**
     * Same callback pattern as getUserFcAddress. The two long values become path segments, so 100
     * and 200 request /userboll/getSystemUserGuess/100/200.
     */
    public void getSystemUserGuess(RxAppCompatActivity activity, RxFragment fragment, long startTime, long endTime,
                                   Callback<GuessUserBean> callback) {
        getApiService().getSystemUserGuess(startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        callback.success(payload.getPayload());
                    }
                }, e -> callback.fail(e));
    }

    /**
     * Fixes the type path segment at 3 and pages by offset and limit, so offset 20 and limit 10
     * request /userboll/getUserGuess/3/20/10. Unlike its neighbours it observes on
     * Schedulers.io(), so success and fail run on a background thread and must not touch views
     * directly.
     */
    public void getUserGuess(RxAppCompatActivity activity, RxFragment fragment, int offset, int limit,
                             Callback<List<GuessResultBean>> callback) {
        getApiService().getUserGuess(3, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(getLifecycle(activity, fragment))
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        callback.success(payload.getPayload());
                    }
                }, e -> callback.fail(e));
    }

    /**
     * limit becomes the last path segment of /userboll/getTranteDate. success receives the list of
     * strings only when both the envelope and the list are non-null.
     */
    public void getTranteDate(RxAppCompatActivity activity, RxFragment fragment, int limit, Callback<List<String>> callback) {
        getApiService().getTranteDate(limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        callback.success(payload.getPayload());
                    }
                }, e -> callback.fail(e));
    }

    /**
     * Unlike the other callback wrappers, this one tests payload.isOk() rather than a null
     * envelope. A response whose isOk() is false is dropped without calling either callback, and
     * success needs both isOk() and a non-null list.
     */
    public void getStockPoolInfos(RxAppCompatActivity activity, RxFragment fragment,
                                  Callback<List<SixDimenBean>> callback) {
        getApiService().getStockPoolInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe(payload -> {
                    if (payload.isOk() && payload.getPayload() != null) {
                        callback.success(payload.getPayload());
                    }
                }, e -> callback.fail(e));
    }

    /**
     * Returns the chain without subscribing, so the request is sent only when the caller
     * subscribes. It is bound to the given owner's lifecycle, unlike sendVerifyCode2.
     */
    public Observable<Result> sendVerifyCode(RxAppCompatActivity activity, RxFragment fragment, String mobile) {
        return apiService.sendVerifyCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment));
    }

    /**
     * Variant with no lifecycle binding, for callers that have no RxAppCompatActivity or
     * RxFragment. The request keeps running after a screen closes until the subscriber disposes
     * it.
     */
    public Observable<Result> sendVerifyCode2(String mobile) {
        return apiService.sendVerifyCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On an ok response, persists the session before emitting. It stamps the user with the server
     * timestamp and empties the per-user theme and stock caches, so data from the previous account
     * is not served. It then stores the mobile number, alarm flag and token and registers the
     * device token. Any non-ok response is replaced by a new Payload whose message is "error", so
     * the server's own message and payload do not reach the subscriber.
     */
    public Observable<Payload<UserInfo>> login(RxAppCompatActivity activity, RxFragment fragment, String mobile,
                                               String verifyCode, String channel, String device) {
        return apiService.login(mobile, verifyCode, channel, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .flatMap(payload -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        userInfo.updateTime(payload.timestamp);
                        UserThemeCache.getInstance().getCache().clear();
                        UserStockCache.getInstance().getCache().clear();
                        UserInfo.getInstance().put(mobile);
                        UserInfo.getInstance().putAlarm(userInfo.alarmDisabled);
                        // The token must be stored before pushToken runs. SoguInterceptor reads
                        // TokenInfo when the push request is sent, so the device token is
                        // registered with the new session's Authorization header.
                        TokenInfo.getInstance().put(userInfo.token);
                        // Fire-and-forget: the payload is emitted without waiting for the push
                        // result, and a failed push is only logged.
                        pushToken(activity, fragment, new DeviceToken(CyvoZa.getInstance().getDevice_token()), userInfo);
                        return Observable.just(payload);
                    }
                    Payload<UserInfo> errorPayload = new Payload<>();
                    errorPayload.setMessage("error");
                    return Observable.just(errorPayload);
                });
    }

    /**
     * Same session setup as login but with no lifecycle binding. It registers the device token
     * through pushToken2, which has no owner either.
     */
    public Observable<Payload<UserInfo>> login2(String mobile, String verifyCode, String channel, String device) {
        return apiService.login(mobile, verifyCode, channel, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(payload -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        userInfo.updateTime(payload.timestamp);
                        UserThemeCache.getInstance().getCache().clear();
                        UserStockCache.getInstance().getCache().clear();
                        UserInfo.getInstance().put(mobile);
                        UserInfo.getInstance().putAlarm(userInfo.alarmDisabled);
                        TokenInfo.getInstance().put(userInfo.token);
                        pushToken2(new DeviceToken(CyvoZa.getInstance().getDevice_token()), userInfo);
                        return Observable.just(payload);
                    }
                    Payload<UserInfo> errorPayload = new Payload<>();
                    errorPayload.setMessage("error");
                    return Observable.just(errorPayload);
                });
    }

    /**
     * Same flow as login for the WX access token and openid pair, except that no mobile number is
     * written to UserInfo. The caches are still cleared and the token is still stored before the
     * device token is pushed.
     */
    public Observable<Payload<UserInfo>> loginForWX(RxAppCompatActivity activity, RxFragment fragment, String accessToken,
                                                    String openId, String channel, String device) {
        return apiService.loginForWX(accessToken, openId, channel, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .flatMap(payload -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        userInfo.updateTime(payload.timestamp);
                        UserThemeCache.getInstance().getCache().clear();
                        UserStockCache.getInstance().getCache().clear();
                        UserInfo.getInstance().putAlarm(userInfo.alarmDisabled);
                        TokenInfo.getInstance().put(userInfo.token);
                        pushToken(activity, fragment, new DeviceToken(CyvoZa.getInstance().getDevice_token()), userInfo);
                        return Observable.just(payload);
                    }
                    Payload<UserInfo> errorPayload = new Payload<>();
                    errorPayload.setMessage("error");
                    return Observable.just(errorPayload);
                });
    }

    /**
     * Same as loginForWX with an extra clientType query parameter. The mobile number is not
     * updated here either.
     */
    public Observable<Payload<UserInfo>> loginForQQ(RxAppCompatActivity activity, RxFragment fragment, String accessToken,
                                                    String openId, String clientType, String channel, String device) {
        return apiService.loginForQQ(accessToken, openId, clientType, channel, device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .flatMap(payload -> {
                    if (payload.isOk()) {
                        UserInfo userInfo = payload.getPayload();
                        userInfo.updateTime(payload.timestamp);
                        UserThemeCache.getInstance().getCache().clear();
                        UserStockCache.getInstance().getCache().clear();
                        UserInfo.getInstance().putAlarm(userInfo.alarmDisabled);
                        TokenInfo.getInstance().put(userInfo.token);
                        pushToken(activity, fragment, new DeviceToken(CyvoZa.getInstance().getDevice_token()), userInfo);
                        return Observable.just(payload);
                    }
                    Payload<UserInfo> errorPayload = new Payload<>();
                    errorPayload.setMessage("error");
                    return Observable.just(errorPayload);
                });
    }

    /**
     * Posts the device token as a JSON body. Errors are only logged, so the caller is never told
     * that registration failed.
     */
    public void pushToken(RxAppCompatActivity activity, RxFragment fragment, DeviceToken token, UserInfo info) {
        apiService.pushToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe(result -> {
                    if (result.getMessage().equals("ok")) {
                        boolean isNewCreated = info.isNewCreated;
                    }
                }, e -> Log.e("TAG", "addStockDefaultList message ===" + e.getMessage()));
    }

    /**
     * Owner-free variant of pushToken, used by login2. Because nothing binds it to a screen, the
     * request runs to completion.
     */
    public void pushToken2(DeviceToken token, UserInfo info) {
        apiService.pushToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getMessage().equals("ok")) {
                        boolean isNewCreated = info.isNewCreated;
                    }
                }, e -> Log.e("TAG", "addStockDefaultList message ===" + e.getMessage()));
    }

    /**
     * Loads top news for reqDate. On an "ok" message it stores the payload in TopNewsCache, builds
     * a rid string with Util.formatPowerRidNews and hands both to getPowerList for enrichment. An
     * empty rid string skips that second request. A payload with any other message passes through
     * without being cached or enriched.
     */
    public Observable<TopNewsPayload> getTopNews(RxAppCompatActivity activity, RxFragment fragment, String reqDate) {
        return apiService.getTopNews(reqDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .flatMap(payload -> {
                    // The message is compared by calling equals on it, so a response with no
                    // message throws NullPointerException here, and that error reaches the
                    // subscriber's error path.
                    if (payload.getMessage().equals("ok")) {
                        TopNewsCache.getInstance().setCache(payload);
                        String rids = Util.formatPowerRidNews(payload.getPayload());
                        if (rids.equals("")) {
                            return Observable.just(payload);
                        }
                        return getPowerList(activity, fragment, payload, rids);
                    }
                    return Observable.just(payload);
                });
    }

    /**
     * Pages topic actions with a fixed page size of 10, so page 3 sends page_no=3&page_size=10.
     */
    public Observable<NewsActionPayload> getNewsAction(RxAppCompatActivity activity, RxFragment fragment, String theme,
                                                       int page) {
        return apiService.getNewsAction(theme, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment));
    }

    /**
     * If Store reports a login, posts the stock's eCode with the chosen group. On any successful
     * HTTP response it appends a new Stock with the same eCode and name to UserStockCache,
     * whatever message the Result carries. If not logged in, it opens NewLoginActivity and emits
     * Result(""), which callers can tell apart from "ok". HTTP errors pass through Error401Handle
     * before they reach the subscriber.
     */
    public Observable<Result> userStockAdd(RxAppCompatActivity activity, RxFragment fragment,
                                           Class<? extends Activity> loginActivity, Stock stock, String groupId) {
        if (Store.getStore().checkLogin(activity)) {
            return apiService.stockAdd(stock.geteCode(), groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .map(result -> {
                        UserStockCache.getInstance().getCache().add(new Stock(stock.geteCode(), stock.getName()));
                        return result;
                    })
                    .doOnError(new Error401Handle<>(activity, loginActivity));
        }
        NewLoginActivity.start(activity);
        return Observable.just(new Result(""));
    }

    /**
     * Deletes by favourite-record id through deleteMulti. UserStockCache is not updated here. When
     * logged out it opens the login screen but still emits Result("ok").
     */
    public Observable<Result> userStockDel(RxAppCompatActivity activity, RxFragment fragment,
                                           Class<? extends Activity> loginActivity, String favorStockId) {
        if (Store.getStore().checkLogin(activity)) {
            return apiService.userDelId(favorStockId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .doOnError(new Error401Handle<>(activity, loginActivity));
        }
        NewLoginActivity.start(activity);
        return Observable.just(new Result("ok"));
    }

    /**
     * Same as userStockDel but keyed by stock code through deleteOne. The logged-out path behaves
     * the same way and emits Result("ok").
     */
    public Observable<Result> userStockDelNoId(RxAppCompatActivity activity, RxFragment fragment,
                                               Class<? extends Activity> loginActivity, String stockCode) {
        if (Store.getStore().checkLogin(activity)) {
            return apiService.stockDelNoId(stockCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .doOnError(new Error401Handle<>(activity, loginActivity));
        }
        NewLoginActivity.start(activity);
        return Observable.just(new Result("ok"));
    }

    /**
     * Fetches the first page of up to 200 favourites with scene 3 and replaces UserStockCache with
     * its favorStock list. A null envelope or payload leaves the cache unchanged. When logged out
     * it emits an "ok" Payload with no data, so subscribers must allow a null getPayload().
     */
    public Observable<Payload<UserStockData>> userStock(RxAppCompatActivity activity, RxFragment fragment,
                                                        Class<? extends Activity> loginActivity) {
        if (Store.getStore().checkLogin(activity)) {
            return apiService.newUserStock2(1, 200, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .map(result -> {
                        if (result != null && result.getPayload() != null) {
                            UserStockCache.getInstance().setCache(result.getPayload().getFavorStock());
                        }
                        return result;
                    })
                    .doOnError(new Error401Handle<>(activity, loginActivity));
        }
        Payload<UserStockData> payload = new Payload<>();
        payload.setMessage("ok");
        return Observable.just(payload);
    }

    /**
     * Identical to userStock except for scene 4. It overwrites the same cache, so calling either
     * method replaces what the other stored.
     */
    public Observable<Payload<UserStockData>> userStockEdit(RxAppCompatActivity activity, RxFragment fragment,
                                                            Class<? extends Activity> loginActivity) {
        if (Store.getStore().checkLogin(activity)) {
            return apiService.newUserStock2(1, 200, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .map(result -> {
                        if (result != null && result.getPayload() != null) {
                            UserStockCache.getInstance().setCache(result.getPayload().getFavorStock());
                        }
                        return result;
                    })
                    .doOnError(new Error401Handle<>(activity, loginActivity));
        }
        Payload<UserStockData> payload = new Payload<>();
        payload.setMessage("ok");
        return Observable.just(payload);
    }

    /**
     * Sends the whole order in one JSON body. Each Stock becomes an ActionUserOption of its stick
     * flag and eCode, in list order, posted to users/favorStock/updateOrder. An empty list sends
     * an empty option list. When logged out nothing is sent and Payload("ok") is emitted. No
     * Error401Handle is attached to this chain.
     */
    public Observable<Payload<Object>> userStockUpdate(RxAppCompatActivity activity, RxFragment fragment,
                                                       Class<? extends Activity> loginActivity, List<Stock> stocks) {
        if (Store.getStore().checkLogin(activity)) {
            List<ActionUserOption> options = new ArrayList<>();
            for (Stock stock : stocks) {
                options.add(new ActionUserOption(stock.stick, stock.geteCode()));
            }
            return apiService.userUpdate("favorStock", new UpdateBean(options))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment));
        }
        return Observable.just(new Payload<>("ok"));
    }

    /**
     * Resolves the user's themes from one of three sources. Without a token they come from
     * ThemePayloadDao and go into UserThemeCache, and a SQLException yields UserTheme("error").
     * With a token, a non-empty cache and refresh false, the cache is returned with no request.
     * Otherwise the server list replaces the cache. The local and server paths then add power data
     * through getPowerList whenever Util.formatPowerRid yields ids.
     */
    public Observable<UserTheme> getFavorTheme(RxAppCompatActivity activity, RxFragment fragment,
                                               Class<? extends Activity> loginActivity, boolean refresh) {
        // An empty token string is the logged-out test. Error401Handle writes exactly that value
        // on HTTP 499, so after an expiry later calls take this local path.
        if (TokenInfo.getInstance().get().isEmpty()) {
            // not logged in: themes come from the local database
            try {
                UserTheme theme = new UserTheme(ThemePayloadDao.getInstance().getThemePayload());
                UserThemeCache.getInstance().setCache(theme.getPayload());
                String rids = Util.formatPowerRid(theme.getPayload());
                if (rids.equals("")) {
                    return Observable.just(theme);
                }
                return getPowerList(activity, fragment, theme, rids);
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.just(new UserTheme("error"));
            }
        }
        // refresh set to true forces the network path even when the cache is full. A logged-in
        // call with an empty cache also goes to the network.
        if (UserThemeCache.getInstance().getCache().size() != 0 && !refresh) {
            return Observable.just(new UserTheme(UserThemeCache.getInstance().getCache()));
        }
        return apiService.getFavorTheme()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .flatMap(theme -> {
                    if (theme != null) {
                        UserThemeCache.getInstance().setCache(theme.getPayload());
                    }
                    String rids = Util.formatPowerRid(theme.getPayload());
                    if (rids.equals("")) {
                        return Observable.just(theme);
                    }
                    return getPowerList(activity, fragment, theme, rids);
                })
                .doOnError(new Error401Handle<>(activity, loginActivity));
    }

    /**
     * Looks themes up by key in AllThemePayloadDao. If the table has any rows it answers from the
     * database with no request. Otherwise it downloads all themes once, stores them and then runs
     * the query. Because observeOn comes before map, the DAO write and query run on the main
     * thread. A SQLException on either path becomes UserTheme("error").
     */
    public Observable<UserTheme> getTheme(RxAppCompatActivity activity, RxFragment fragment, String key) {
        try {
            if (AllThemePayloadDao.getInstance().getThemePayload().size() > 0) {
                return Observable.just(new UserTheme(AllThemePayloadDao.getInstance().queryData(key)));
            }
            return apiService.getTheme()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .map(theme -> {
                        AllThemePayloadDao.getInstance().add(theme.getPayload());
                        try {
                            return new UserTheme(AllThemePayloadDao.getInstance().queryData(key));
                        } catch (SQLException e) {
                            e.printStackTrace();
                            return new UserTheme("error");
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(new UserTheme("error"));
        }
    }

    /**
     * Without a key, this reads UserThemeCache, the same cache getFavorTheme fills, so a non-empty
     * cache is returned as is whichever method filled it. Only an empty cache triggers a fetch,
     * which fills the cache and then adds power data.
     */
    public Observable<UserTheme> getTheme(RxAppCompatActivity activity, RxFragment fragment) {
        if (UserThemeCache.getInstance().getCache().size() == 0) {
            return apiService.getTheme()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getLifecycle(activity, fragment))
                    .flatMap(theme -> {
                        if (theme != null) {
                            UserThemeCache.getInstance().setCache(theme.getPayload());
                        }
                        String rids = Util.formatPowerRid(theme.getPayload());
                        if (rids.equals("")) {
                            return Observable.just(theme);
                        }
                        return getPowerList(activity, fragment, theme, rids);
                    });
        }
        return Observable.just(new UserTheme(UserThemeCache.getInstance().getCache()));
    }

    /**
     * Attaches power entries to top-news items by matching each entry's rid to a news id. It
     * changes the items in place and emits the same payload object. Every pair is compared, so n
     * entries against m items cost n×m checks. For news A, B and C with entries for A and C, B
     * gets no power data. A null response or null entry list emits the payload unchanged.
     */
    public Observable<TopNewsPayload> getPowerList(RxAppCompatActivity activity, RxFragment fragment,
                                                   TopNewsPayload payload, String rids) {
        return apiService.getPower(rids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .map(power -> {
                    if (power != null && power.getPayload() != null) {
                        for (Power.PowerData data : power.getPayload()) {
                            for (TopNews news : payload.getPayload()) {
                                if (news.getId().equals(data.getRid())) {
                                    news.setPowerData(data);
                                }
                            }
                        }
                    }
                    return payload;
                });
    }

    /**
     * Fetches effect data for one rid over count days through the two-argument singleEffect
     * endpoint. It is the same request as effect, but with no Error401Handle attached.
     */
    public Observable<Effect> singleEffect(RxAppCompatActivity activity, RxFragment fragment,
                                           Class<? extends Activity> loginActivity, String rid, int count) {
        return apiService.singleEffect(rid, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment));
    }

    /**
     * Same request as singleEffect, with Error401Handle attached so that an expired session opens
     * loginActivity.
     */
    public Observable<Effect> effect(RxAppCompatActivity activity, RxFragment fragment, Class<? extends Activity> loginActivity,
                                     String rid, int count) {
        return apiService.singleEffect(rid, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .doOnError(new Error401Handle<>(activity, loginActivity));
    }

    /**
     * Gets source-type counts for one rid. Retrofit URL-encodes the rid into the
     * /effects/{rid}/sourceTypeCount path.
     */
    public Observable<Distribution> distribution(RxAppCompatActivity activity, RxFragment fragment,
                                                 Class<? extends Activity> loginActivity, String rid) {
        return apiService.distribution(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .doOnError(new Error401Handle<>(activity, loginActivity));
    }

    /**
     * Theme counterpart of the top-news getPowerList. It matches each power rid to a theme's
     * iCode, sets that entry on the matching ThemePayload in place and emits the same UserTheme.
     * The comparison is nested, so each entry is checked against every theme.
     */
    public Observable<UserTheme> getPowerList(RxAppCompatActivity activity, RxFragment fragment, UserTheme theme,
                                              String rids) {
        return apiService.getPower(rids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .map(power -> {
                    if (power != null && power.getPayload() != null) {
                        for (Power.PowerData data : power.getPayload()) {
                            for (ThemePayload payload : theme.getPayload()) {
                                if (payload.getTheme().getiCode().equals(data.getRid())) {
                                    payload.setPower(data);
                                }
                            }
                        }
                    }
                    return theme;
                });
    }

    /**
     * Requests quotes for one market with version fixed at 0. The Quote is emitted as received and
     * is not cached.
     */
    public Observable<Quote> getQuote(RxAppCompatActivity activity, RxFragment fragment, String market) {
        return apiService.quote(market, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment));
    }


    /**
     * Application interceptor on the main client. It copies each request and adds X-SG-Agent as
     * android/<versionCode>/<device token>, so version 120 and token abc give android/120/abc. It
     * also adds Authorization: Bearer <token> whenever TokenInfo holds a non-empty token. The
     * token is read on every request, so a login or an expiry affects the next call without
     * rebuilding the client.
     */
    private class SoguInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request MyRequest;
            // addHeader appends rather than replaces, so a request that already carries either
            // header would send two values.
            if (!TokenInfo.getInstance().get().isEmpty()) {
                // set token to header
                MyRequest = chain.request().newBuilder().addHeader("Authorization", "Bearer " + TokenInfo.getInstance().get()).addHeader("X-SG-Agent", "android" + "/" + Utils.getVersionCode(CyvoZa.getInstance().getApp()) + "/" + CyvoZa.getInstance().getDevice_token()).build();
            } else {
                // don't set token to header
                MyRequest = chain.request().newBuilder().addHeader("X-SG-Agent", "android" + "/" + Utils.getVersionCode(CyvoZa.getInstance().getApp()) + "/" + CyvoZa.getInstance().getDevice_token()).build();
            }
            // Continues the chain with the modified copy, and the response from the rest of the
            // chain is returned unchanged.
            return chain.proceed(MyRequest);
        }
    }

    /**
     * Result sink for the void helper methods. success receives the unwrapped payload, and fail
     * receives any error raised in the Observable chain.
     */
    public interface Callback<T> {
        void success(T t);

        void fail(java.lang.Throwable throwable);
    }

    /**
     * doOnError consumer for chains that need session handling. Its type parameter is named
     * Throwable, so inside this class that name means the parameter, not java.lang.Throwable, but
     * the instanceof test still checks the runtime object. As an inner class, it can only be
     * created from a SoguApi instance, which every helper method has.
     */
    public class Error401Handle<Throwable> implements Consumer<Throwable> {
        Activity context;
        Class<? extends Activity> loginActivity;

        public Error401Handle(Activity activity, Class<? extends Activity> actClass) {
            context = activity;
            loginActivity = actClass;
        }

        @Override
        public void accept(Throwable error) {
            if (error instanceof HttpException) {
                HttpException e = (HttpException) error;
                // Only HTTP 499 counts as an expired session. Other codes and non-HTTP errors are
                // ignored here. doOnError forwards every error on to the subscriber, so the chain
                // still fails either way.
                if (e.code() == 499 && e != null) {
                    ToastUtil.show("用户信息已过期,请重新登录");
                    // Clearing the token with an empty string stops SoguInterceptor from sending
                    // Authorization and sends getFavorTheme down its local path.
                    TokenInfo.getInstance().put("");
                    Intent intent = new Intent();
                    // Opens the screen class given at construction, not NewLoginActivity, so each
                    // caller decides which login screen appears.
                    intent.setClass(context, loginActivity);
                    context.startActivity(intent);
                }
            }
        }
    }

    public interface ApiService {
        @GET("/infos/bang/jgdy")
        Observable<Payload<List<BdDiaoyanInfo>>> bdDiaoyan();

        /**
         * Overloaded by arity: the no-argument form returns the list, and this form fetches one
         * entry whose id fills the path.
         */
        @GET("/infos/bang/jgdy/{id}")
        Observable<Payload<BdDiaoyanInfo>> bdDiaoyan(@Path("id") String id);

        @GET("/infos/shua")
        Observable<Payload<List<ShuaInfo>>> getShuaInfo();

        /**
         * Query names go on the wire exactly as written, so page 2 and perPage 20 give
         * ?page=2&perPage=20.
         */
        @GET("/negatives/userNegatives")
        Observable<Payload<List<NegativeNewsInfo>>> getUsetStockNewsSingle(@retrofit2.http.Query("page") int page, @retrofit2.http.Query("perPage") int perPage);

        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getCategroyNewsSingle(@retrofit2.http.Query("categoryId") String categoryId);

        @FormUrlEncoded
        @POST("/negatives/userNegativePush")
        Observable<Payload<NegativePushInfo>> switchPushNegative(@Field("closePush") int closePush);

        @GET("/stocks/stockType")
        Observable<Payload<List<String>>> getSearchStockCode();

        /**
         * Same path as getSearchStockCode with an extra black query parameter.
         */
        @GET("/stocks/stockType")
        Observable<Payload<List<String>>> getSearchBlackStockCode(@retrofit2.http.Query("black") int black);


        @FormUrlEncoded
        @POST("userboll/createGuess")
        Observable<Payload<String>> createGuess(@FieldMap Map<String, String> paramsMap);

        @FormUrlEncoded
        @POST("userboll/createUserBoll")
        Observable<Payload<String>> createUserBoll(@Field("realName") String realName, @Field("idNumber") String idNumber);

        /**
         * The three ints fill the path in declaration order, so type 3, offset 0 and limit 20 give
         * /userboll/getUserGuess/3/0/20.
         */
        @GET("/userboll/getUserGuess/{type}/{offset}/{limit}")
        Observable<Payload<List<GuessResultBean>>> getUserGuess(@Path("type") int type, @Path("offset") int offset, @Path("limit") int limit);

        @GET("/userboll/countUserGuessRecord")
        Observable<Payload<GuessCountBean>> countUserGuessRecord();

        @GET("/userboll/getTranteDate/{limit}")
        Observable<Payload<List<String>>> getTranteDate(@Path("limit") int limit);

        @GET("/userboll/getSystemUserGuess/{startTime}/{endTime}")
        Observable<Payload<GuessUserBean>> getSystemUserGuess(@Path("startTime") long startTime, @Path("endTime") long endTime);

        @GET("/userboll/getUserFcAddress")
        Observable<Payload<String>> getUserFcAddress();


        @GET("/bannerConfig")
        Observable<Payload<BannerConfigInfo>> bannerConfig(@Query("channel") String channel);

        /**
         * No leading slash, so this path is appended to the base URL's own path rather than
         * resolved from the host root.
         */
        @GET("userboll/getRecordUserToEarth/{offset}/{limit}")
        Observable<Payload<List<AccessRecordInfo>>> getAccessRecord(@Path("offset") int offset, @Path("limit") int limit);

        /**
         * A GET that returns only a Result envelope. getAccessRecord reads back the records
         * through the paginated path.
         */
        @GET("userboll/recordUserToEarth")
        Observable<Result> setAccessRecord();

        @GET("/task/totalRankList")
        Observable<Payload<List<EarnRankInfo>>> getAllRank();

        @GET("/task/weekRankList")
        Observable<Payload<List<EarnRankInfo>>> getWeekRank();

        @GET("/task/getLastDayTotalEarn")
        Observable<Payload<HomeRedInfo>> getHomeRedEarn();

        @GET("/task/getPersonalCenterStatus")
        Observable<Payload<HomeStatusInfo>> getHomeStatus();

        /**
         * The four award-detail endpoints share the limit and skip query pair and differ only in
         * path.
         */
        @GET("/task/getUserFewDayCoinAwardDetail")
        Observable<Payload<UserEarningInfo>> getApprentCoinInfo(@Query("limit") int limit, @Query("skip") int skip);

        @GET("/task/getUserFewDayCashAwardDetail")
        Observable<Payload<UserEarningInfo>> getApprentCashInfo(@Query("limit") int limit, @Query("skip") int skip);

        @GET("/task/getUserFewDayStockAwardDetail")
        Observable<Payload<UserEarningInfo>> getApprentStockInfo(@Query("limit") int limit, @Query("skip") int skip);

        @GET("/task/getUserFewDayAwardDetail")
        Observable<Payload<UserEarningInfo>> getApprentInfo(@Query("limit") int limit, @Query("skip") int skip);

        /**
         * Same path as getApprentInfo with no paging parameters, so the server's default range
         * applies.
         */
        @GET("/task/getUserFewDayAwardDetail")
        Observable<Payload<UserEarningInfo>> getApprentInfoNoPage();

        @GET("/task/userWithdrawalDetail")
        Observable<Payload<List<WithDrawListInfo>>> getWithDrawListInfo();

        @GET("/task/getRedBagAmount")
        Observable<Payload<List<Integer>>> getRedBagCoin();

        /**
         * Form POST with openid and taskType. The response is converted to WithDrawInfo, the same
         * type getOrderCancle declares.
         */
        @FormUrlEncoded
        @POST("/task/createEnterpriseList")
        Observable<Payload<WithDrawInfo>> withDrawForWx(@Field("openid") String openId, @Field("taskType") int taskType);

        @FormUrlEncoded
        @POST("/task/bindPlatformAward")
        Observable<Payload<BindWXInfo>> bindWeiXin(@Field("taskType") int taskType,
                                                   @Field("mobile") String mobile,
                                                   @Field("unionid") String unionid,
                                                   @Field("access_token") String access_token,
                                                   @Field("gender") String gender,
                                                   @Field("province") String province,
                                                   @Field("headimgurl") String headimgurl,
                                                   @Field("nickname") String nickname,
                                                   @Field("openidWX") String openidWX);


        @FormUrlEncoded
        @POST("/task/bindPlatformAward")
        Observable<Payload<BindMobileInfo>> bindMobile(@Field("taskType") int taskType,
                                                       @Field("mobile") String mobile,
                                                       @Field("unionid") String unionid,
                                                       @Field("openidQQ") String openidQQ,
                                                       @Field("verifyCode") String verifyCode);

        /**
         * Takes a ready-built RequestBody, so the caller owns the JSON encoding and Gson does not
         * touch the request body.
         */
        @Headers("Content-type: application/json")
        @POST("/task/writeInvideCode")
        Observable<Payload<BindWXInfo>> writeInvideCode(@Body RequestBody route);

        @FormUrlEncoded
        @POST("/task/awardForCountDailyTask")
        Observable<Payload<AriseDialogInfo>> getAwardForTask(@Field("taskType") int counterCode, @Field("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("/task/readDetailAward")
        Observable<Payload<AriseDialogInfo>> getDetailAward(@Field("userCode") String userCode, @Field("deviceId") String deviceId);


        /**
         * The POST form of /users/relation/awake sends one user code. The GET form below lists the
         * awakened entries.
         */
        @FormUrlEncoded
        @POST("/users/relation/awake")
        Observable<Result> getAwakeInfo(@Field("userCode") String userCode);

        @GET("/users/relation/awake")
        Observable<Payload<List<RouseApprentInfo>>> getApprenticeAwakeInfo();

        @GET("/users/relation/apprenticeInf")
        Observable<Payload<List<ApprentCoinInfo>>> getApprenticeInfo();

        @GET("/users/mentor/descOpt")
        Observable<Payload<ApprentWellInfo>> getApprenticeWellInfo();


        @FormUrlEncoded
        @POST("/users/relation/mentorShip")
        Observable<Payload<InputInvitaInfo>> inputInvitationCoin(@Field("master") String mastreCode);

        @GET("/appConfig")
        Observable<Payload<AppConfigInfo>> getAppConfig();

        @GET("/awarkAwardConfig")
        Observable<Payload<AwkPrepareInfos>> getAwkPrepare();

        @POST("/mock/assetInfo")
        Observable<Payload<AssetInfo>> getassetInfo();

        /**
         * Posts period as a form field. The response is converted to a list of
         * RankListBean.PayloadBean.
         */
        @FormUrlEncoded
        @POST("/mock/rankList")
        Observable<Payload<List<RankListBean.PayloadBean>>> rankList(@Field("period") int period);

        @POST("/task/recordUserGetRedBag")
        Observable<Result> checkHomeRed();

        /**
         * Both the version and the channel are query strings. getUpdateInfo sends a numeric
         * deviceType instead.
         */
        @GET("/appOperate/androidUpdate")
        Observable<Payload<PatchInfo>> getUpdatePatch(@Query("version") String version, @Query("channel") String channel);

        @GET("/appVersion/forceUpgrade")
        Observable<Payload<NewUpdateBean>> getUpdateInfo(@Query("currentVersion") String version, @Query("deviceType") int deviceType);

        /**
         * Every analytics value is sent as a string form field. A null entry, such as a missing
         * userId, is left out of the form.
         */
        @FormUrlEncoded
        @POST("/statistics/visitDetailRecord")
        Observable<Result> getBannerTopEvent(@Field("type") String event, @Field("articlesId") String id, @Field("userId") String userId, @Field("percentValue") String percentValue, @Field("time") String percentTime);

        @GET("/statistics/webPage")
        Observable<Result> getHomeClickEvent(@Query("type") String eventType);

        @POST("/statistics/topInfoVisitRecord")
        Observable<Result> getHotTopEvent();

        @FormUrlEncoded
        @POST("/mock/otherUserAsset")
        Observable<Payload<OtherUserAsset>> getotherUserAsset(@Field("userId") String userId);

        @POST("/mock/myStock")
        Observable<Payload<List<MyStockBean>>> getmyStock();

        /**
         * Raw Payload type: with no type argument, Gson has no target type for the inner payload
         * and fills it with generic maps or lists.
         */
        @POST("/mock/initUserAsset")
        Observable<Payload> getinitUserAsset();

        @FormUrlEncoded
        @POST("/mock/myStockPithy")
        Observable<Payload<List<ImitateInfo>>> getImitateInfos(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

        /**
         * Four int form fields select query type, period and page. pageNum and pageSize are sent
         * as decimal text.
         */
        @FormUrlEncoded
        @POST("/mock/orderList")
        Observable<Payload<List<OrderListBean>>> getorderList(@Field("queryType") int queryType, @Field("period") int period, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

        /**
         * imitateBuy and imitateSell differ only in path. aimPrice is a float, sent in its decimal
         * string form.
         */
        @FormUrlEncoded
        @POST("/mock/buy")
        Observable<Payload<Payload<org.json.JSONObject>>> imitateBuy(@Field("opType") int opType, @Field("code") String code, @Field("amount") String amount, @Field("aimPrice") float aimPrice);

        @FormUrlEncoded
        @POST("/mock/userAvailable")
        Observable<Payload<AvailableInfo>> getImitateAvailable(@Field("code") String code);

        @FormUrlEncoded
        @POST("/mock/sell")
        Observable<Payload<Payload<org.json.JSONObject>>> imitateSell(@Field("opType") int opType, @Field("code") String code, @Field("amount") String amount, @Field("aimPrice") float aimPrice);

        /**
         * A List field repeats its key once per element, so ids a and b send _ids[]=a&_ids[]=b,
         * and an empty list sends no _ids[] field.
         */
        @FormUrlEncoded
        @POST("/mock/cancel")
        Observable<Payload<WithDrawInfo>> getOrderCancle(@Field("_ids[]") List<String> ids);

        /**
         * getWithdrawConfig and getPlanetPop read the same /config/getAllByType path with a
         * different last segment.
         */
        @GET("/config/getAllByType/isTixian")
        Observable<Payload<List<WithdrawConfigInfo>>> getWithdrawConfig();

        @GET("/config/getAllByType/userBollAlert")
        Observable<Payload<List<PlanetConfigPop>>> getPlanetPop();

        /**
         * Read and record pair: getRookieHistory returns integers, and readRookieHistory posts
         * with an empty body.
         */
        @POST("/task/getNoviceTradingDayRead")
        Observable<Payload<List<Integer>>> getRookieHistory();

        @POST("/task/recordNoviceTradingDayRead")
        Observable<Result> readRookieHistory();

        @GET("/users/getUserwealth")
        Observable<Payload<UserWealth>> getUserWealth();

        /**
         * status, offset and limit fill the path in order, so 1, 0 and 10 give
         * userboll/getFcGiveRecord/1/0/10, relative to the base path.
         */
        @GET("userboll/getFcGiveRecord/{status}/{offset}/{limit}")
        Observable<Payload<List<ActiveFcInfo>>> userbollGetFc(@Path("status") int status, @Path("offset") int offset, @Path("limit") int limit);

        /**
         * Returns the payload as an untyped Gson JsonObject, so callers read its fields by name.
         */
        @GET("stats/marketAZhangDie")
        Observable<Payload<JsonObject>> getMarketData();

        /**
         * orderType and order are free strings placed in the path. Retrofit URL-encodes them, so
         * characters such as spaces or slashes arrive escaped.
         */
        @GET("userboll/getUser/{orderType}/{order}/{offset}/{limit}")
        Observable<Payload<List<KzStarRankInfo>>> userbollGetUser(@Path("orderType") String orderType, @Path("order") String order, @Path("offset") int offset, @Path("limit") int limit);


        /**
         * Returns a plain list of strings selected by the numeric type query.
         */
        @GET("/stock/offsetList")
        Observable<Payload<List<String>>> getHSPrefix(@Query("type") int type);

        /**
         * The ranking-list endpoints take pageSize and pageNo as strings. On the wire they match
         * int queries, so "20" and 20 send the same request.
         */
        @GET("/api/v4/rankingList/turnoverRate/index")
        Observable<Payload<List<HslBean>>> getTurnoverRate(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @GET("/api/v4/rankingList/institutionRecommend/index")
        Observable<Payload<JgtjBean>> getInstitutionRecommend(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @GET("/api/v4/rankingList/fundFlow/index")
        Observable<Payload<ZjlxBean>> getfundFlow(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @GET("/api/v4/rankingList/institutionSurvey/index")
        Observable<Payload<JgdyBean>> getInstitutionSurvey(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);


        @GET("/api/v4/rankingList/idleFundAttention/index")
        Observable<Payload<YzgzBean>> getIdleFundAttention(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @GET("/api/v4/rankingList/seniorManagerAddHold/index")
        Observable<Payload<List<GgzzBean>>> getSeniorManagerAddHold(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @GET("/api/v4/rankingList/chipsConcentrate/index")
        Observable<Payload<List<CmjzBean>>> getChipsConcentrate(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        /**
         * Mixes a timeString query with int paging, and a null timeString is omitted from the
         * request.
         */
        @GET("/api/v4/rankingList/sixDimensionSync/index")
        Observable<Payload<List<SixDimenBean>>> getsixDimensionSync(@Query("timeString") String timeString, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo);

        /**
         * mediaHeat and mediaTheme share orderSort and pageNo and differ only in path and result
         * type.
         */
        @GET("/api/v4/discover/mediaHeat/selfStock/index")
        Observable<Payload<SelfStockData>> mediaHeat(@Query("orderSort") int orderSort, @Query("pageNo") int pageNo);

        @GET("/api/v4/discover/mediaHeat/theme/index")
        Observable<Payload<MediaThemeBean>> mediaTheme(@Query("orderSort") int orderSort, @Query("pageNo") int pageNo);

        /**
         * Note the parameter order: pageNo, pageSize, orderSort.
         */
        @GET("/api/v4/market/fundQuantization/index")
        Observable<Payload<List<NewThemeZijinBean>>> getThemeZijin2(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("orderSort") int orderSort);

        @GET("/api/v4/market/mediaHeatQuantization/index")
        Observable<Payload<List<NewEffectBean>>> themesOrder2(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        @GET("/api/v4/rankingList/kzHotStock/index")
        Observable<Payload<List<KzHotStockBean>>> getkzHotStock(@Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        /**
         * AiGetLimit and allotmentAuthOfStocks post to the same path. One sends uid, and the other
         * sends userId, openType and stockType.
         */
        @FormUrlEncoded
        @POST("/stocks/allotmentAuthOfStocks")
        Observable<Result> AiGetLimit(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("/stocks/allotmentAuthOfStocks")
        Observable<FCBean> allotmentAuthOfStocks(@Field("userId") String userId, @Field("openType") int openType, @Field("stockType") int type);

        /**
         * Both checkAuthOfStocks endpoints put the user in the path. This one adds stockType as a
         * second path segment, and getCheckLimitArise sends moduleType as a query instead.
         */
        @GET("/stocks/checkAuthOfStocks/{userId}/{stockType}")
        Observable<Payload<AiLimitInfo>> AiCheckLimit(@Path("userId") String userId, @Path("stockType") int stockType);

        @GET("/stocks/checkAuthOfStocks/{uid}")
        Observable<Payload<AiLimitInfo>> getCheckLimitArise(@Path("uid") String uid, @Query("moduleType") int moduleType);

        @GET("/stocks/aiStocks")
        Observable<Payload<List<Stock>>> aiStock();

        /**
         * The eCode argument is sent under the query name code.
         */
        @GET("/stocks/jiaoYiLiang")
        Observable<Payload<FenchouInfo>> getFenchou(@Query("code") String eCode);

        @GET("/stocks/diagnosis")
        Observable<Payload<DiagInfo>> getDiagnosticsInfo(@Query("eCode") String eCode);

        /**
         * fastInfo/list and fastInfo/list2 are relative paths. The list variants page by page
         * number, and the list2 variants below page by timeStamp.
         */
        @GET("fastInfo/list")
        Observable<Payload<List<NewsFlashInfo>>> getNewsFlashInfo(@Query("types") String types, @Query("perPage") String perPage, @Query("page") String page);

        @GET("fastInfo/list")
        Observable<Payload<List<NewsFlashInfo>>> getNormalNewsFlashInfo(@Query("perPage") String perPage, @Query("page") String page);

        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getNewNewsFlashInfo(@Query("perPage") String perPage);

        /**
         * collect is an int flag posted with the info id.
         */
        @FormUrlEncoded
        @POST("/fastInfo/collect")
        Observable<Result> getNewsCollect(@Field("collect") int collect, @Field("infoId") String newsId);

        @GET("fastInfo/myCollect")
        Observable<Payload<List<CollectListInfo>>> getCollectList(@Query("page") int page, @Query("perPage") int perPage);

        @GET("fastInfo/detail")
        Observable<Payload<FlashDetailCommentInfo>> getNewsFlashDetail(@Query("id") String id, @Query("perPage") String perPage);

        @FormUrlEncoded
        @POST("/fastInfo/thumbUp")
        Observable<Result> sendPrise(@Field("_id") String commentMsgId);

        /**
         * sendComment and sendReply post to the same path. A reply adds commentId, and both send
         * the type string as given.
         */
        @FormUrlEncoded
        @POST("/fastInfo/comment")
        Observable<Payload<Comments>> sendComment(@Field("infoId") String newsId, @Field("type") String type, @Field("content") String comment);

        @FormUrlEncoded
        @POST("/fastInfo/comment")
        Observable<Payload<Comments>> sendReply(@Field("infoId") String newsId, @Field("type") String type, @Field("commentId") String commentId, @Field("content") String comment);

        @GET("/fastInfo/userCommentList")
        Observable<Payload<List<CommentInfo>>> getUserComment(@Query("limit") int limit, @Query("skip") int skip);

        /**
         * versionFlag is an int query, also used by getJinXuan.
         */
        @GET("reports/newestReport")
        Observable<Payload<List<HomeResearchInfo>>> getResearchList(@Query("page") int page, @Query("perPage") int perPage, @Query("versionFlag") int versionFlag);

        /**
         * Declares ArrayList rather than List, so Gson builds a concrete ArrayList of
         * DzhRespDataPaiXu.PaiXu.
         */
        @GET("/infos/bang/fundFlow")
        Observable<Payload<ArrayList<DzhRespDataPaiXu.PaiXu>>> fundFlow();

        @GET("/infos/bang/lhb")
        Observable<Payload<List<BdYouziInfo>>> bdYouzi();

        @GET("/infos/bang/ggzc/v2")
        Observable<Payload<List<BdGaoguanInfo>>> bdGaoguan();

        @GET("/stocks/stocksWithGdhs")
        Observable<Payload<List<BdGudongInfo>>> bdGudong();

        /**
         * Returns the payload as an untyped Gson JsonArray.
         */
        @GET("/stocks/changeHand")
        Observable<Payload<JsonArray>> bdHuanshou();

        @GET
        Observable<ResponseBody> downloadPatchFromNet(@Url String url);

        /**
         * The token is sent as a query parameter on this call, on top of any headers the
         * interceptor adds.
         */
        @GET("/l2stat/capitalinflow")
        Observable<DzhInOutZiJiBean> capitalinflow(@Query("obj") String obj, @Query("token") String token);

        @GET("/dzhToken")
        Observable<Payload<Map<String, String>>> dzhToken();

        /**
         * Same dynamic-URL download as downloadPatchFromNet, used for images.
         */
        @GET
        Observable<ResponseBody> downloadPicFromNet(@Url String url);

        /**
         * Relative path with no envelope: the response converts straight into UpdateInfo.
         */
        @GET("version")
        Observable<UpdateInfo> getUpdate();


        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getTypesNewsFlashList(@Query("types") String types, @Query("perPage") String perPage, @Query("timeStamp") String timeStamp);

        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getTypesNewsFlashInfo(@Query("types") String types, @Query("perPage") String perPage);

        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getTypesOtherNewsFlashInfo(@Query("types") String types, @Query("perPage") String perPage);

        /**
         * Overload of getTypesOtherNewsFlashInfo with timeStamp. The two-argument form sends the
         * same path and query names without it.
         */
        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getTypesOtherNewsFlashInfo(@Query("types") String types, @Query("perPage") String perPage, @Query("timeStamp") String timeStamp);

        /**
         * Searches list2 by keyword instead of types, with the same perPage and timeStamp paging.
         */
        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getkeywordNewsFlashInfo(@Query("keyword") String keyword, @Query("perPage") String perPage, @Query("timeStamp") String timeStamp);

        @GET("fastInfo/list2")
        Observable<Payload<List<NewsFlashInfo>>> getNewOtherNewsFlashInfo(@Query("perPage") String perPage, @Query("timeStamp") String timeStamp);

        @FormUrlEncoded
        @POST("/fastInfo/voice")
        Observable<Result> upLoadAudio(@Field("voice") String voice, @Field("infoId") String infoId);

        /**
         * upLoadImage and upLoadNick share /users/info/edit. Only the fields that are passed and
         * non-null are sent, so the server sees just what changes.
         */
        @FormUrlEncoded
        @POST("/users/info/edit")
        Observable<Payload<UserHeadInfo>> upLoadImage(@Field("picture") String picture);

        @FormUrlEncoded
        @POST("/users/info/edit")
        Observable<Payload> upLoadNick(@Field("nickName") String nickName, @Field("userId") String userId, @Field("picture") String picture);

        @FormUrlEncoded
        @POST("/openAccounts/requireAward")
        Observable<Result> getNewOpenAccount(@Field("name") String name, @Field("userName") String userName, @Field("mobile") String mobile, @Field("date") String date);

        @retrofit2.http.GET("/openAccount/v3")
        Observable<Payload<List<OpenAccountInfo>>> getTradeOpenAccount();

        @retrofit2.http.GET("/openAccount/v2")
        Observable<Payload<List<OpenAccountInfo>>> getOpenAccount();

        /**
         * Returns Quote with no Payload envelope. getQuote fixes version to 0.
         */
        @retrofit2.http.GET("/quotes")
        Observable<Quote> quote(@Query("market") String market, @Query("version") int version);

        /**
         * asc is an int flag, and count sets how many entries are requested.
         */
        @retrofit2.http.GET("/stocks/market")
        Observable<Payload<QuoteAllInfos>> getQuoteAllInfo(@Query("market") String market, @Query("count") int count, @Query("asc") int asc);

        /**
         * monitorPayload1 pages through the v4 abnormal list by code. monitorPayload takes the
         * code in a relative path and returns an older list shape.
         */
        @GET("/api/v4/abnormal/getList")
        Observable<Payload<NewMonitorInfo>> monitorPayload1(@Query("code") String eCode, @Query("sourceType") String sourceType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        @GET("stocks/{eCode}/abnormal/v2")
        Observable<Payload<List<MonitorInfo>>> monitorPayload(@Path("eCode") String eCode, @Query("sourceType") String sourceType);

        /**
         * The eCode argument is sent under the query name obj.
         */
        @retrofit2.http.GET("/api/v4/mediahot/getHistoryMediaHot")
        Observable<Payload<ThemeEffectBean>> getThemeEffect(@Query("obj") String eCode, @Query("count") int count);

        /**
         * The rids overload of singleEffect. The overload with rid and count below is the one the
         * helper methods call.
         */
        @retrofit2.http.GET("/effects")
        Observable<Effect> singleEffect(@Query("rids") String rids);

        /**
         * Paged and sorted rank, and effectRank without arguments reads the v2 path.
         */
        @retrofit2.http.GET("/effects/rank")
        Observable<Payload<List<EffectRank>>> effectRank(@Query("page") int page, @Query("sort") String sort);

        @retrofit2.http.GET("/effects/rank/v2")
        Observable<Payload<List<EffectRank>>> effectRank();

        @retrofit2.http.GET("/stocks/effects")
        Observable<Payload<List<MediaHots>>> getStockArrowMeiti(@Query("iCode") String eCode, @Query("date") String date);

        /**
         * Same data as getStockArrowMeiti but sent as a form POST to the v2 path.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/stocks/effects/v2")
        Observable<Payload<List<MediaHots>>> getStockArrowMedia2(@Field("iCode") String eCode, @Field("date") String date);

        /**
         * begin and end bound the range as strings, and reqType selects the range kind.
         */
        @retrofit2.http.GET("/stocks/allRangeEffect/v2")
        Observable<Payload<List<MediaHots>>> getStockMediaHot2(@Query("type") String reqType, @Query("iCode") String eCode, @Query("begin") String begin, @Query("end") String end);

        @retrofit2.http.GET("/effects/{rid}/sourceTypeCount")
        Observable<Distribution> distribution(@Path("rid") String rid);

        /**
         * sortBy takes the sort argument as a string, and page is an int.
         */
        @GET("/hotStocks/v2")
        Observable<Payload<List<HotStockListInfo>>> getHotStockList(@Query("page") int page, @Query("sortBy") String sort);


        @GET("/effects")
        Observable<Effect> singleEffect(@Query("rid") String rid, @Query("count") int days);

        /**
         * rids is the string Util.formatPowerRid or formatPowerRidNews builds. getPowerList calls
         * this and matches each returned rid back to an item.
         */
        @GET("/effects/topInfo")
        Observable<Power> getPower(@Query("rids") String rids);

        @GET("/infos")
        Observable<Payload<List<StockChangeNews>>> getStockChangeNews(@Query("scode") String scode);

        /**
         * v4 replacement of getStockChangeNews with explicit paging.
         */
        @GET("/api/v4/abnormal/getStockNewsList")
        Observable<Payload<NewStockChangeNews>> getStockChangeNews2(@Query("code") String scode, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

        @GET("/infos/{id}")
        Observable<Payload<StockChangeNews>> getStockChangeNewsConts(@Path("id") String id);

        /**
         * Sends the userId query with the article id. A null userId is left out.
         */
        @GET("/api/v4/abnormal/getStockNewsDetailById")
        Observable<Payload<NewStockDetailNews>> getStockChangeNewsConts2(@Query("id") String id, @Query("userId") String userId);

        /**
         * All four getKeywordInfo methods post to the same path, and each declares a different
         * result type. Gson maps whatever the server returns onto the declared class, so type_id
         * and the chosen method must match.
         */
        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        Observable<Payload<SearchAllInfo>> getSearchAllInfo(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword, @Field("perPage") String perPage, @Field("timeStamp") String timeStamp);

        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        Observable<Payload<SearchNewsInfo>> getSearchNewsInfo(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword, @Field("page_no") int page_no, @Field("perPage") String perPage, @Field("timeStamp") String timeStamp);

        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        Observable<Payload<SearchNewsFlashInfo>> getSearchNewsFlashInfo(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword, @Field("page_no") int page_no, @Field("perPage") String perPage, @Field("timeStamp") String timeStamp);

        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        Observable<Payload<SearchTieziInfo>> getSearchTieZiInfo(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword, @Field("page_no") int page_no, @Field("perPage") String perPage, @Field("timeStamp") String timeStamp);

        /**
         * page_no and page_size are strings here but ints elsewhere. Form fields are text, so the
         * wire format is the same.
         */
        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        Observable<Payload<SearchUserInfo>> getSearchUserInfo(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword, @Field("page_no") String page_no, @Field("page_size") String page_size);

        /**
         * Both delete endpoints key on user_id and type_id. The single-delete form also names the
         * keyword to remove.
         */
        @FormUrlEncoded
        @POST("/search/getUserHistoryRecordList")
        Observable<Payload<RecordListBean>> getUserHistoryRecordList(@Field("user_id") String user_id, @Field("type_id") int type_id);

        @FormUrlEncoded
        @POST("/search/deleteUserOneHistoryRecordList")
        Observable<Payload<String>> deleteUserOneHistoryRecordList(@Field("user_id") String user_id, @Field("type_id") int type_id, @Field("keyword") String keyword);

        @FormUrlEncoded
        @POST("/search/deleteUserHistoryRecordList")
        Observable<Payload<String>> deleteUserHistoryRecordList(@Field("user_id") String user_id, @Field("type_id") int type_id);

        /**
         * JSON body passed in as a prebuilt RequestBody, like writeInvideCode.
         */
        @Headers("Content-type: application/json")
        @POST("/homePage/singleStockHotPost")
        Observable<Payload<List<HotStockComment>>> singleStockHotPost(@Body RequestBody route);

        // 登录
        @FormUrlEncoded
        @POST("auth/smsLogin/v2")
        Observable<Payload<UserInfo>> login(@Field("mobile") String mobile, @Field("verifyCode") String code, @Field("channel") String channel, @Field("device") String device);

        // 微信快捷登录
        @GET("auth/weixinLoginV2")
        Observable<Payload<UserInfo>> loginForWX(@Query(value = "access_token") String access_token, @Query(value = "openid") String openid, @Query("channel") String channel, @Query("device") String device);

        // QQ快捷登录
        @GET("auth/qqLogin")
        Observable<Payload<UserInfo>> loginForQQ(@Query(value = "access_token") String access_token, @Query(value = "openid") String openid, @Query("clientType") String clientType, @Query("channel") String channel, @Query("device") String device);

        /**
         * Gson serializes the DeviceToken object as the JSON body. login and the other login
         * helpers call this after they store the session token.
         */
        @Headers("Content-Type: application/json")
        @POST("pushTokens")
        Observable<Result> pushToken(@Body DeviceToken token);

        /**
         * PUT to users with a JSON AlarmDisabled body. login stores the matching flag locally
         * through putAlarm.
         */
        @Headers("Content-Type: application/json")
        @PUT("users")
        Observable<Result> alarmDisabled(@Body AlarmDisabled alarmDisabled);

        @Headers("Content-Type: application/json")
        @retrofit2.http.POST("feedbacks")
        Observable<Result> feedbacks(@retrofit2.http.Body Feedback feedback);

        /**
         * Absolute /themes/v2 for the EffectBean list. getThemeV2 reads the relative themes/v2
         * into ThemeInfo.
         */
        @GET("/themes/v2")
        Observable<Payload<List<EffectBean>>> themesOrder();

        /**
         * The endpoint behind sendVerifyCode and sendVerifyCode2, posting only the mobile number.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("sendVerifyCode/v3")
        Observable<Result> sendVerifyCode(@Field("mobile") String mobile);

        /**
         * Relative themes path converted straight to UserTheme. The getTheme helpers cache its
         * payload or store it in AllThemePayloadDao.
         */
        @retrofit2.http.GET("themes")
        Observable<UserTheme> getTheme();

        @retrofit2.http.GET("themes/v2")
        Observable<Payload<List<ThemeInfo>>> getThemeV2();

        @GET("/themes/ZiJinJingERank")
        Observable<Payload<List<ThemeZijinInfo>>> getThemeZijin(@Query("count") int count, @Query("asc") int asc);

        /**
         * The Cache-Control request header asks for responses up to an hour old. Whether a stored
         * response is served depends on the OkHttp cache the shared client has.
         */
        @retrofit2.http.GET("users/favorTheme/leadingStocks")
        @Headers("Cache-Control: max-age=3600")
        Observable<UserTheme> getFavorTheme();

        /**
         * Form POST of eCode, pushMethod and effect. A null field is left out.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("/stocks/remindEffect")
        Observable<Result> remindEffectPush(@Field("eCode") String eCode, @Field("pushMethod") String pushMethod, @Field("effect") String effect);

        @FormUrlEncoded
        @retrofit2.http.POST("/analysts/switchPushAll")
        Observable<Result> switchPushAll(@Field("closePush") int isPush);

        /**
         * newStocks returns one NewStockInfo, and newStockChgDays returns a string-to-string map.
         */
        @GET("/newStocks")
        Observable<Payload<NewStockInfo>> newStocks();

        @GET("newStocks/newStockDayCount")
        Observable<Payload<Map<String, String>>> newStockChgDays();

        /**
         * Carries the same one-hour Cache-Control request header as getFavorTheme.
         */
        @GET("users/favorStock")
        @Headers("Cache-Control: max-age=3600")
        Observable<Payload<List<Stock>>> userStock();

        /**
         * v5 add with a groupId, used by userStockAdd. The path has no leading slash, so it
         * resolves under the base path.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("api/v5/favorStock/store")
        Observable<Result> stockAdd(@Field("associatedKey") String eCode, @Field("groupId") String groupId);

        /**
         * Absolute v5 delete by stock code, used by userStockDelNoId.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStock/deleteOne")
        Observable<Result> stockDelNoId(@Field("stockCode") String eCode);

        /**
         * Absolute v5 delete by favourite-record id, used by userStockDel.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStock/deleteMulti")
        Observable<Result> userDelId(@Field("favorStockId") String id);

        /**
         * actionType fills the path, for example favorStock, as userStockUpdate passes to
         * userUpdate.
         */
        @Headers("Content-Type: application/json")
        @retrofit2.http.POST("users/{actionType}/bulkSync")
        Observable<Result> userAddList(@Path("actionType") String actionType, @Body AddBean list);

        @Headers("Content-Type: application/json")
        @retrofit2.http.POST("users/{actionType}/updateOrder")
        Observable<Payload<Object>> userUpdate(@Path("actionType") String actionType, @Body UpdateBean list);

        /**
         * setTop and unsetTop take the same actionType path segment and associatedKey field.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("users/{actionType}/setTop")
        Observable<Result> userTotop(@Path("actionType") String actionType, @Field("associatedKey") String eCode);

        @FormUrlEncoded
        @retrofit2.http.POST("users/{actionType}/unsetTop")
        Observable<Result> userCancelTotop(@Path("actionType") String actionType, @Field("associatedKey") String eCode);

        /**
         * Same one-hour Cache-Control request header. getNewsAction in the helpers fixes page_size
         * at 10.
         */
        @GET("infos/topInfos")
        @Headers("Cache-Control: max-age=3600")
        Observable<NewsActionPayload> getNewsAction(@Query("theme") String theme, @Query("page_no") int page_no, @Query("page_size") int page_size);

        @GET("/api/v4/abnormal/getInfoById")
        Observable<Payload<NewDetailMonitorInfo>> getMonitorContent1(@Query("id") String id);

        /**
         * Sends the content argument under the scode query with int paging.
         */
        @GET("/api/v4/abnormal/getNegatinesList")
        Observable<Payload<NegativeInfo>> getNegatinesListAll(@Query("scode") String  content, @Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

        /**
         * getTopInfoList is the v4 abnormal endpoint for the same reqDate key that getTopNews
         * uses.
         */
        @GET("/api/v4/abnormal/getTopInfoList")
        Observable<Payload<KzTopNews>> getTopInfoList(@Query("reqDate") String reqDate);

        @GET("/api/v4/abnormal/getTopInfoDetailById")
        Observable<Payload<KzTopNewsDetail>> getTopInfoDetailById(@Query("id") String content);

        @GET("/api/v4/abnormal/getNegatinesDetailById")
        Observable<Payload<NegativeInfoDetail>> getNegatinesDetailById(@Query("id") String content);

        @GET("infos/topInfos/{id}")
        Observable<Payload<TopNews>> getNewsActionContent(@Path("id") String id);


        /**
         * The paging and filter values are strings. An Integer or String set to null is omitted,
         * which is how analystsSearch can skip monthsAgo.
         */
        @retrofit2.http.GET("analysts")
        Observable<Payload<List<AnalyseInfo>>> analysts(@Query("page") String page, @Query("monthsAgo") String monthsAgo, @Query("latest") String latest, @Query("versionFlag") int version);

        @retrofit2.http.GET("/analysts")
        Observable<Payload<List<AnalyseInfo>>> analystsSearch(@retrofit2.http.Query("page") Integer page_no, @retrofit2.http.Query("monthsAgo") Integer monthsAgo, @retrofit2.http.Query("keyword") String key);

        /**
         * followAnalyst and unfollowAnalyst each post one analystId to collect or cancelCollect.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("/analysts/collect")
        Observable<Result> followAnalyst(@retrofit2.http.Field("analystId") String analystId);

        @retrofit2.http.GET("/analysts/listCollectAnalyst")
        Observable<Payload<AnalyseCollectInfo>> getAnalysetCollectList();

        @FormUrlEncoded
        @retrofit2.http.POST("/analysts/cancelCollect")
        Observable<Result> unfollowAnalyst(@retrofit2.http.Field("analystId") String analystIds);

        @retrofit2.http.GET("/analysts/{id}/stocks")
        Observable<Payload<List<RecommendInfo>>> getRecommend(@retrofit2.http.Path("id") String mAnalystId);

        @retrofit2.http.GET("/analysts/{id}")
        Observable<Payload<AnalyseInfo>> analyseDetail(@retrofit2.http.Path("id") String mAnalystId);

        /**
         * The date string fills the path and is URL-encoded.
         */
        @retrofit2.http.GET("/analysts/date/{date}/v2")
        Observable<Payload<List<AnalyseInfo>>> getAnalyseByDate(@retrofit2.http.Path("date") String date);

        @retrofit2.http.GET("/reports/{qmxReportId}")
        Observable<Payload<ReportInfo>> getReportInfo(@retrofit2.http.Path("qmxReportId") String qmxReportId);

        /**
         * Returns the current account. SoguInterceptor's bearer token identifies the user, so the
         * request has no parameters.
         */
        @retrofit2.http.GET("/users/me")
        Observable<Payload<UserInfo>> userInfo();

        /**
         * Raw Payload result. userId, type and token are posted as form fields.
         */
        @FormUrlEncoded
        @POST("/user/unbind")
        Observable<Payload> unbind(@Field("userId") String userId, @Field("type") String type, @Field("token") String token);

        @GET("/words")
        Observable<Payload<List<AnalyseSearchInfo>>> words();

        /**
         * POST overload of words on the same path as the GET list above it. Retrofit tells them
         * apart by annotation, not by name.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/words")
        Observable<Payload<Object>> words(@retrofit2.http.Field("word") String word, @retrofit2.http.Field("rtype") String rtype, @retrofit2.http.Field("rid") String rid);

        @retrofit2.http.GET("stocks/abnormalContent/{id}")
        Observable<Payload<MonitorInfo>> getMonitorContent(@retrofit2.http.Path("id") String id);

        @retrofit2.http.GET("/hotStocks/{code}")
        Observable<Payload<HotStockDetail>> hotStockDetail(@retrofit2.http.Path("code") String code);

        @retrofit2.http.GET("/hotStocks/{id}/reports")
        Observable<HotStockInfoPayload> getHotStockInfo(@retrofit2.http.Path("id") String id);

        /**
         * monthsAgo is a boxed Integer, so null leaves the query out.
         */
        @retrofit2.http.GET("/hotStocks/{id}/reports/v2")
        Observable<Payload<List<HotStockReportV2>>> hotStockReport2(@retrofit2.http.Path("id") String id, @Query("monthsAgo") Integer monthsAgo);

        @GET("/stocks/remindInfo")
        Observable<Payload<AlertSetInfo>> getRemindInfo(@Query("eCode") String eCode);

        @GET("/stocks/effectRemindInfo")
        Observable<Payload<AlertEffect>> getEffectRemindInfo(@Query("eCode") String eCode);

        /**
         * All thresholds are strings. A null low, high or percent field is dropped from the form.
         */
        @FormUrlEncoded
        @POST("/stocks/remind")
        Observable<Result> remindPush(@Field("eCode") String eCode, @Field("pushMethod") String pushMethod, @Field("low") String low, @Field("high") String high, @Field("lowPercent") String lowPercent, @Field("highPercent") String highPercent);

        /**
         * saveInfo and sendCode share user_id, email and type, and saveInfo adds the code.
         */
        @FormUrlEncoded
        @POST("/bindEmail/saveInfo")
        Observable<Payload<Object>> saveInfo(@Field("user_id") String userId, @Field("email") String email, @Field("type") int type, @Field("code") String code);

        @FormUrlEncoded
        @retrofit2.http.POST("/bindEmail/sendCode")
        Observable<Payload<Object>> sendCode(@retrofit2.http.Field("user_id") String user_id, @retrofit2.http.Field("email") String email, @retrofit2.http.Field("type") int type);

        @FormUrlEncoded
        @retrofit2.http.POST("/bindEmail/verifyUserEmail")
        Observable<Payload<EmaiBean>> verifyUserEmail(@retrofit2.http.Field("user_id") String user_id);

        @FormUrlEncoded
        @retrofit2.http.POST("/bindEmail/getUserEmail")
        Observable<Payload<EmaiBean>> getUserEmail(@retrofit2.http.Field("user_id") String user_id);

        /**
         * replaceBindWx and replaceBindQQ post the user id with the new openid and access token.
         * The QQ form returns a raw Payload.
         */
        @FormUrlEncoded
        @retrofit2.http.POST("/auth/replaceBindWx")
        Observable<Payload<Payload<org.json.JSONObject>>> replaceBindWx(@retrofit2.http.Field("userId") String user_id, @retrofit2.http.Field("openidWX") String openId, @retrofit2.http.Field("access_token") String accessToken);

        @FormUrlEncoded
        @retrofit2.http.POST("/auth/replaceBindQQ")
        Observable<Payload> replaceBindQQ(@retrofit2.http.Field("userId") String user_id, @retrofit2.http.Field("openidQQ") String openId, @retrofit2.http.Field("access_token") String accessToken);

        /**
         * mType selects the message category as an int query.
         */
        @GET("/messages")
        Observable<Payload<List<MessageInfo>>> getMessage(@Query("mType") int type);

        @GET("/stocks/remindList")
        Observable<Payload<List<MineAlertBean>>> getAlertList();

        @FormUrlEncoded
        @POST("/stocks/removeRemind")
        Observable<Result> deleteAlert(@Field("eCode") String code);

        @GET("/users/rechargeInfo")
        Observable<Payload<List<RechargeInfo>>> rechargetList();

        /**
         * The stockWarning endpoints key on user_id and stock_code as form fields.
         */
        @FormUrlEncoded
        @POST("/stockWarning/getStockInfo")
        Observable<Payload<WarnBean>> getStockInfo(@Field("user_id") String user_id, @Field("stock_code") String stockCode);

        /**
         * Converts into WarnResult rather than a Payload envelope. values and selecteds are sent
         * as the caller's strings.
         */
        @FormUrlEncoded
        @POST("/stockWarning/saveInfo")
        Observable<WarnResult> savestockWarning(@Field("user_id") String user_id, @Field("stock_code") String stockCode, @Field("stock_name") String name, @Field("method_id") String type, @Field("values") String interval, @Field("selecteds") String flag);

        /*添加到自选股*/
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/v4/favorStock/store")
        Observable<AddStockPayload> userAdd2(@retrofit2.http.Field("associatedKey") String eCode);

        /**
         * v5 paged favourite list. userStock sends scene 3 and userStockEdit sends scene 4, both
         * with page 1 and size 200.
         */
        @retrofit2.http.GET("/api/v5/favorStock/index")
        Observable<Payload<UserStockData>> newUserStock2(@retrofit2.http.Query("pageNo") int pageNo, @retrofit2.http.Query("pageSize") int pageSize, @retrofit2.http.Query("scene") int scene);


        /**
         * The id fills the path, and only a Result envelope comes back.
         */
        @GET("/userboll/getUserFc/{id}")
        Observable<Result> getUserFc(@Path("id") String id);

        /**
         * Returns the bound group as an untyped JsonObject.
         */
        @GET("/api/v5/favorStockGroup/getBindGroup")
        Observable<Payload<JsonObject>> getCurrentGroupId();

        @GET("/api/v5/favorStockGroup/groupOnStock")
        Observable<Payload<StockGroupData>> getGroupsForSelectStock(@Query("favorStockId") String favorId);

        /**
         * The favorStockGroup endpoints post group ids and names as form fields, and the responses
         * wrap string or JsonObject payloads.
         */
        @retrofit2.http.GET("/api/v5/favorStockGroup/index")
        Observable<Payload<StockGroupData>> getStockGroups();
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStockGroup/store")
        Observable<Payload<JsonObject>> addStockGroup(@retrofit2.http.Field("groupName") String name);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStockGroup/groupEdit")
        Observable<Payload<String>> renameStockGroup(@retrofit2.http.Field("groupId") String groupId, @retrofit2.http.Field("groupName") String groupName);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStockGroup/delete")
        Observable<Payload<String>> deleteStockGroup(@retrofit2.http.Field("groupId") String groupId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStockGroup/userBindGroup")
        Observable<Payload> bindStockGroup(@retrofit2.http.Field("groupId") String groupId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/api/v5/favorStockGroup/stockMultiJoinGroup")
        Observable<Payload<String>> removeStockGroup(@retrofit2.http.Field("groupId") String groupId, @retrofit2.http.Field("favorStockId") String favorStockId);

        /**
         * topType and actionType are int flags sent with the stock's associatedKey.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/v5/favorStock/changeTopStatus")
        Observable<Result> userStockStick(@retrofit2.http.Field("topType") int topType, @retrofit2.http.Field("actionType") int actionType, @retrofit2.http.Field("associatedKey") String eCode);
        /**
         * Posts the source and target stock codes with actionType, so a drag is sent as one move.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/v5/favorStock/dragPosition")
        Observable<Result> userStockDrag(@retrofit2.http.Field("fromCode") String fromCode, @retrofit2.http.Field("toCode") String toCode, @retrofit2.http.Field("actionType") int actionType);

        /**
         * type selects the advert slot as an int query.
         */
        @GET("/advert/getAdvertUrl")
        Observable<Payload<List<AdverInfo>>> getAdverUrl(@Query("type") int type);

        @FormUrlEncoded
        @POST("/stockWarning/getStockList")
        Observable<Payload<MineAllWarnBean>> getAllAlertList(@Field("user_id") String user_id);

        /**
         * Five path segments in order, so tactic t, stock s, status 1, offset 0 and limit 10 give
         * /tacticStock/findByStock/t/s/1/0/10.
         */
        @GET("/tacticStock/findByStock/{tactic}/{stock}/{status}/{offset}/{limit}")
        Observable<Payload<List<BuySellBean>>> getBuySellData(@Path("tactic") String tactic, @Path("stock") String stock, @Path("status") int status, @Path("offset") int offset, @Path("limit") int limit);

        /**
         * h5 is an int query flag sent with the article id.
         */
        @GET("/infos/{id}/content")
        Observable<Payload<HomeNewsInfo>> getHomeNewsDetail(@Path("id") String id, @Query("h5") int h5);

        @GET("/stocks/hotMediaStock/v2")
        Observable<Payload<ModelJinXuan>> getJinXuan(@Query("versionFlag") int versionFlag);

        /**
         * Three GET methods share /negatives. They differ in query set or id path, and a missing
         * scode gives the unfiltered list.
         */
        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsAll(@Query("page") int page, @Query("perPage") int perPage);

        @GET("/negatives/{id}")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsDetail(@Path("id") String id);

        @GET("/negatives")
        Observable<Payload<List<NegativeNewsInfo>>> getNegativeNewsSingle(@Query("scode") String scode, @Query("page") int page, @Query("perPage") int perPage);

        @GET("/negatives/isClosePush")
        Observable<Payload<NegativePushInfo>> getNegativePush();

        /**
         * The ArrayList field repeats stock_arr[] for each code, so codes a and b send
         * stock_arr[]=a&stock_arr[]=b alongside page and page_size.
         */
        @FormUrlEncoded
        @POST("/info/self_choose_info")
        Observable<Payload<ArrayList<StockNews>>> getOptionalStockNews(@Field("stock_arr[]") ArrayList<String> stockCodes, @Field("page") int page, @Field("page_size") int pageSize);

        @GET("/task/getUserIncome")
        Observable<Payload<RankUserIncome>> getRankUserIncome();

        @GET("/homePage/staringPlate")
        Observable<Payload<ArrayList<StaringPlate>>> getStaringPlate();

        /**
         * timestamp is a string query, and page and page_size are ints.
         */
        @GET("/info/info_list")
        Observable<Payload<ArrayList<StockNews>>> getStockNews(@Query("timestamp") String timestamp, @Query("page") int page, @Query("page_size") int pageSize);

        /**
         * Same path as getStockPoolInfosForTime without timeString. getStockPoolInfos in the
         * helpers uses this form.
         */
        @GET("/stocks/getAllIndicatorsCodesForDay")
        Observable<Payload<List<SixDimenBean>>> getStockPoolInfos();

        @GET("/stocks/getAllIndicatorsCodesForDay")
        Observable<Payload<List<SixDimenBean>>> getStockPoolInfosForTime(@Query("timeString") String timeString);

        /**
         * Feeds getTopNews in the helpers and carries the same one-hour Cache-Control request
         * header.
         */
        @GET("infos/appTopInfos/v2")
        @Headers("Cache-Control: max-age=3600")
        Observable<TopNewsPayload> getTopNews(@Query("reqDate") String reqDate);

        /**
         * Returns the notices as an untyped JsonArray for the given userCode.
         */
        @GET("/users/mentorSys/notice")
        Observable<Payload<JsonArray>> getUserSms(@Query("userCode") String userCode);

        @GET("/users/invitees")
        Observable<Payload<List<InviteInfo>>> inviteList();

        /**
         * Every device and session detail is sent as a string form field, and null values are left
         * out.
         */
        @FormUrlEncoded
        @POST("/activeInfos/active")
        Observable<Result> loginStatistics(@Field("phoneType") String phoneType, @Field("ip") String ip, @Field("deviceNum") String deviceNum, @Field("versionCode") String versionCode, @Field("operationSystem") String operationSystem, @Field("networkState") String networkState, @Field("channel") String channel, @Field("date") String date);

        @FormUrlEncoded
        @POST("/stockWarning/deletePost")
        Observable<Result> removeRemind(@Field("user_id") String user_id, @Field("stock_code") String stockCode);

        /**
         * types is sent as a single string field.
         */
        @FormUrlEncoded
        @POST("/fastInfo/setFastPush")
        Observable<Result> setFastPush(@Field("types") String types);

        @FormUrlEncoded
        @POST("/activeInfos/shareStatistic")
        Observable<Result> shareStatistic(@Field("type") String type, @Field("channel") String channel);

        /**
         * Posts one share id as the only form field and returns a Result envelope.
         */
        @FormUrlEncoded
        @POST("/fastInfo/share")
        Observable<Result> shareSuccess(@Field("id") String id);
    }
}
