/*
 * Wraps the market-data HTTP gateway in RxJava calls for the app. One eagerly built singleton owns
 * a Retrofit ApiService, and its OkHttp client adds the stored access token as a REQ-TOKEN header.
 * Each public method runs its request on the io scheduler and delivers results on the Android main
 * thread. It then maps the Gson model into maps or lists for screens and logs or handles errors.
 * The token lives in SharedPreferences: getToken fetches and stores it, and Error401Handle clears
 * and refetches it after an HTTP 401.
 */
package cn.cyvoza.stockalert.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.webservice.dzh_modle.Dyna;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtResp;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockResp;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewsResp;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhStkDataResp;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhToken;
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult;
import cn.cyvoza.stockalert.webservice.modle.DzhRespDataPaiXu;
import com.cyvoza.util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DzhService {
    public static final String TAG = DzhService.class.getSimpleName();

    /**
     * Runs on every request of the shared client and reads the stored token each time, so a token
     * saved by setTokenFile applies to the next call without rebuilding the client. With no token
     * stored, the request goes out unchanged.
     */
    private class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request2 = chain.request();
            if (!getTokenFile().equals("")) {
                request2 = chain.request().newBuilder()
                        .addHeader("REQ-TOKEN", getTokenFile()).build();
            }
            return chain.proceed(request2);
        }
    }

    public static DzhService getInstance() {
        return instance;
    }

    /**
     * Returns the raw Retrofit interface, so callers get none of the scheduler switching, mapping
     * or error handling that this class adds.
     */
    public static ApiService getService() {
        return instance.apiService;
    }

    /**
     * Created when the class loads, so the OkHttp client and the Retrofit interface are built once
     * and shared by every caller.
     */
    public static DzhService instance = new DzhService();

    private ApiService apiService;

    private DzhService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
        // Paths in ApiService that start with a slash resolve against the host root; the others
        // resolve against the base URL's path.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Consts.backend("https://gw.yundzh.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * token
     */
    public String getTokenFile() {
        // Reads the preferences on each call. An absent token yields the empty string, which both
        // the interceptor and DzhClient treat as no token.
        SharedPreferences sp = App.getInstance().getSharedPreferences("dzh_token", Context.MODE_PRIVATE);
        return sp.getString("token", "");
    }

    public boolean setTokenFile(String token) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("dzh_token", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded, so a caller on the
        // same thread sees the new token on its next read.
        return sp.edit().putString("token", token).commit();
    }

    // /stkdata?token=TOKEN&obj=600000,10&field=ZuoShou,ZuiXinJia
    public Observable<Map<String, Map<String, Object>>> stkdata(@Query("obj") String obj,
                                                                @Query("field") String field) {

        // The token goes both in the query and in the interceptor's header. byObj runs after
        // observeOn, so the reshaping happens on the main thread.
        return apiService.stkdata(obj, field, getTokenFile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(DzhService::byObj)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    public Observable<ArrayList<DzhNewStockInfo>> fmtNewStock(final ArrayList<DzhNewStockInfo> stockInfos) {

        // Joins each stock's prefixed code with commas for the obj query. Codes A and B give "A,B"
        // once the trailing comma is dropped, and an empty list gives an empty string.
        final StringBuilder buf = new StringBuilder();

        Observable.from(stockInfos).forEach(new Action1<DzhNewStockInfo>() {
            @Override
            public void call(DzhNewStockInfo dzhNewStockInfo) {
                buf.append(Utils.withPrefixCode(dzhNewStockInfo.StockCode) + ",");
            }
        });
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }

        // fillIncrease runs on the main thread because stkdata already observes there. The later
        // subscribeOn does not move the request, which stays on the io scheduler set inside
        // stkdata.
        return stkdata(buf.toString(), "ZuiXinJia")
                .map(stringMapMap -> fillIncrease(stockInfos, stringMapMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    public Observable<NewStockResult> newStockResult() {
        // Asks for type 1, starting at 1, with up to 50 entries; toNewStockResult then reshapes
        // the response on the main thread.
        return apiService.newStock(1, 1, 50, getTokenFile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(DzhService::toNewStockResult)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Indexes quote rows by their Obj value; if two rows share an Obj, the later row replaces the
     * earlier one. A response with null Data or a null row list throws, and the exception reaches
     * subscribers as an error.
     */
    static Map<String, Map<String, Object>> byObj(DzhStkDataResp dzhNewStockResp) {
        Map<String, Map<String, Object>> result = new HashMap();
        List<Map<String, Object>> RepDataStkData = dzhNewStockResp.Data.RepDataStkData;

        for (Map<String, Object> obj : RepDataStkData) {
            String key = (String) obj.get("Obj");
            result.put(key, obj);
        }
        return result;
    }

    /**
     * Fills IncreaseTotal only where the server left it empty, using the latest price from the
     * quote map. Issue price 10.00 and ZuiXinJia 14.40 give (14.40 - 10) * 100 / 10 = 44.00,
     * stored as "44.00", and a null ZuiXinJia gives "--". The map must hold an entry for every
     * stock's prefixed code, and IssuePrice must parse as a number; otherwise the exception fails
     * the whole stream. The list is changed in place and returned.
     */
    static ArrayList<DzhNewStockInfo> fillIncrease(ArrayList<DzhNewStockInfo> stockInfos, Map<String, Map<String, Object>> stringMapMap) {
        Observable.from(stockInfos).forEach(new Action1<DzhNewStockInfo>() {
            @Override
            public void call(DzhNewStockInfo dzhNewStockInfo) {
                String inc = dzhNewStockInfo.IncreaseTotal;
                double price_issue = Double.parseDouble(dzhNewStockInfo.IssuePrice);

                if (TextUtils.isEmpty(inc)) {
                    if (stringMapMap.get(Utils.withPrefixCode(dzhNewStockInfo.StockCode)).get("ZuiXinJia") != null) {
                        double curPrice = (double) stringMapMap.get(Utils.withPrefixCode(dzhNewStockInfo.StockCode)).get("ZuiXinJia");
                        double pct = (curPrice - price_issue) * 100 / price_issue;
                        dzhNewStockInfo.IncreaseTotal = String.format("%.2f", pct);
                    } else {
                        dzhNewStockInfo.IncreaseTotal = "--";
                    }
                }
            }
        });
        return stockInfos;
    }

    /**
     * Builds the new-stock calendar around the current week. strLast is the Friday after this
     * week's Friday and is the last day shown. wweekends gets the Saturday and Sunday after that
     * Friday, while sat and sun hold this week's weekend, which is left out of the keys. All dates
     * are yyyy-MM-dd strings, so comparing them as text orders them by date.
     */
    static NewStockResult toNewStockResult(DzhNewStockResp dzhNewStockResp) {
        SimpleDateFormat df_show = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat df_buy = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df_day = new SimpleDateFormat("EEE");

        Date now = new Date();
        final String strToday = df_buy.format(now);

        // Which Friday set() picks depends on the Calendar's first day of week for the default
        // locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);// 本周五

        Date friday = calendar.getTime();
        Date last = new Date(friday.getTime() + 7 * 24 * 60 * 60 * 1000);
        String strLast = df_buy.format(last);

        final NewStockResult result = new NewStockResult(strToday, strLast);
        result.wweekends.add(df_buy.format(new Date(friday.getTime() + 8 * 24 * 60 * 60 * 1000)));
        result.wweekends.add(df_buy.format(new Date(friday.getTime() + 9 * 24 * 60 * 60 * 1000)));
        String sat = df_buy.format(new Date(friday.getTime() + 1 * 24 * 60 * 60 * 1000));
        String sun = df_buy.format(new Date(friday.getTime() + 2 * 24 * 60 * 60 * 1000));

        // Walks the next fourteen days two at a time, adding day i+1 and day i+2 as keys and
        // skipping this week's Saturday and Sunday. The loop ends once the first day of a pair is
        // later than strLast. For a Wednesday the keys start with Thursday and Friday, then
        // continue from Monday.
        for (int i = 0; i < 14; i += 2) {
            Date date = new Date(now.getTime() + 24 * 60 * 60 * 1000 * (i + 1));
            String key = df_buy.format(date);

            if (key.compareTo(strLast) > 0)
                break;
            if (!key.equalsIgnoreCase(sat) && !key.equalsIgnoreCase(sun))
                result.calendarKeys.add(key);

            date = new Date(now.getTime() + 24 * 60 * 60 * 1000 * (i + 2));
            key = df_buy.format(date);
            if (!key.equalsIgnoreCase(sat) && !key.equalsIgnoreCase(sun))
                result.calendarKeys.add(key);
        }
        // Any exception while walking the response, such as null Data, is swallowed here, and the
        // result keeps whatever was added before it.
        try {

            Observable.from(dzhNewStockResp.Data.RepDataNewStockInfo).forEach(new Action1<DzhNewStockInfo>() {
                @Override
                public void call(DzhNewStockInfo stock) {
                    // 交易
                    String TradeDate = stock.TradeDate;
                    // Stocks whose trade date is today or earlier go into tradeList as copies. The
                    // test compares text, so it needs TradeDate in the same zero-padded yyyy-MM-dd
                    // form.
                    if (!TextUtils.isEmpty(TradeDate) && TradeDate.compareTo(strToday) <= 0) {
                        result.tradeList.add(stock.copy());
                    }
                    result.filter(result, stock, strToday);
                }
            });
        } catch (Exception e) {

        }
        // Sorts newest trade date first by negating the string comparison. Every entry has a
        // non-empty TradeDate because of the check above.
        Collections.sort(result.tradeList, new Comparator<DzhNewStockInfo>() {
            @Override
            public int compare(DzhNewStockInfo lhs, DzhNewStockInfo rhs) {
                return -lhs.TradeDate.compareTo(rhs.TradeDate);
            }
        });
        return result;
    }

    /**
     * Used as doOnError: on an HTTP 401 it clears the stored token and starts a fresh token
     * request whose outcome is ignored. The error itself still reaches the subscriber, so the
     * caller has to retry, and other errors pass through untouched.
     */
    public class Error401Handle<Throwable> implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException e = (HttpException) throwable;
                if (e.code() == 401 && e != null) {
                    setTokenFile("");
                    getToken().subscribe(valid -> { }, error -> { });
                }
            }
        }
    }

    /**
     * token
     *
     * @return boolean
     */
    public Observable<Boolean> getToken() {
        // Emits true and stores the new token when Err is 0. Any other Err emits false and leaves
        // the stored token as it was, and network errors are logged and passed on.
        return apiService.getToken("YOUR_APP_ID", "YOUR_SECRET_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<DzhToken, Boolean>() {
                    @Override
                    public Boolean call(DzhToken token) {
                        Boolean valid = false;
                        if (token.Err == 0) {
                            setTokenFile(token.getToken());
                            valid = true;
                        }
                        return valid;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    public Observable<List<Map<String, Object>>> getNews(String obj, int start, int count) {
        // Asks for results in "desc" order. The map returns null rather than an empty list when
        // the response has no Data.
        return apiService.getNews(obj, "desc", start, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<DzhNewsResp, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> call(DzhNewsResp dzhNews) {
                        List<Map<String, Object>> output = null;
                        try {
                            output = dzhNews.Data.RepDataStockNews;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return output;
                    }
                })
                .doOnError(new Error401Handle<Throwable>());
    }

    public Observable<List<DzhAnnouncemtInfo>> getAnnouncemt(String obj, int start, int count) {
        // Only the first per-stock entry is read, so each call expects one stock code. Null Data,
        // or an AnnouncemId that does not parse, ends the loop, and the items built so far are
        // returned.
        return apiService.getAnnouncemt(obj, "desc", start, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<DzhAnnouncemtResp, List<DzhAnnouncemtInfo>>() {
                    @Override
                    public List<DzhAnnouncemtInfo> call(DzhAnnouncemtResp dzhAnnouncemt) {
                        List<DzhAnnouncemtInfo> output = new ArrayList<>();
                        try {
                            // one entry per requested stock, its announcements under "Data"
                            for (Map<String, String> item : dzhAnnouncemt.Data.RepDataStockAnnouncemt.get(0).Data) {
                                DzhAnnouncemtInfo info = new DzhAnnouncemtInfo();
                                info.Date = item.get("Date");
                                info.Title = item.get("Title");
                                info.Context = item.get("Context");
                                info.AnnouncemId = Integer.parseInt(item.get("AnnouncemId"));
                                output.add(info);
                            }
                        } catch (NullPointerException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return output;
                    }
                })
                .doOnError(new Error401Handle<Throwable>());
    }

    public Observable<List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>> getForecast(String obj) {
        // Returns the forecast rows of the first output block, or null when any level of the
        // response is missing.
        return apiService.getForecast(obj, "dest")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<DzhForecast, List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>>() {
                    @Override
                    public List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> call(DzhForecast dzhForecast) {
                        List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> data = null;
                        try {
                           data = dzhForecast.getData().getRepDataGeGuTouZiYanBaoOutPut().get(0).getData();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                })
                .doOnError(new Error401Handle<Throwable>());
    }

    public Observable<Dyna> getDyna(String obj) {
        // Single-field quote request with no paging; the other overload passes field, start and
        // count through as given.
        return apiService.getDyna(obj,"JunJia")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Error401Handle<Throwable>());
    }

    public Observable<Dyna> getDyna(String obj, String field, int star, int count) {
        return apiService.getDyna(obj,field,star,count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Error401Handle<Throwable>());
    }

    /**
     * Retrofit turns each method into a GET whose query parameters come from the annotated
     * arguments. newStock and stkdata carry the token as a query parameter as well as in the
     * interceptor's header.
     */
    public interface ApiService {
        @GET("/newstock")
        Observable<DzhNewStockResp> newStock(@Query("type") int type, @Query("start") int start, @Query("count") int count, @Query("token") String token);

        @GET("/stkdata")
        Observable<DzhStkDataResp> stkdata(@Query("obj") String obj, @Query("field") String field, @Query("token") String token);

        @GET("token/access")
        Observable<DzhToken> getToken(@Query("appid") String appid, @Query("secret_key") String secret_key);

        /**
         * A Cache-Control request header that accepts responses up to an hour old.
         */
        @Headers("Cache-Control: max-age=3600") // 缓存
        @GET("news/stock")
        Observable<DzhNewsResp> getNews(@Query("obj") String obj, @Query("sort") String sort, @Query("start") int start, @Query("count") int count);

        @Headers("Cache-Control: max-age=3600") // 缓存
        @GET("announcemt/stock_v2")
        Observable<DzhAnnouncemtResp> getAnnouncemt(@Query("obj") String obj, @Query("sort") String sort, @Query("start") int start, @Query("count") int count);

        @Headers("Cache-Control: max-age=3600") // 缓存
        @GET("forecasts/ggtzyb")
        Observable<DzhForecast> getForecast(@Query("obj") String obj, @Query("sort") String sort);

        @GET("quote/dyna")
        Observable<Dyna> getDyna(@Query("obj") String obj, @Query("field") String field);

        // 资金流向榜: the A-share market sorted by money inflow
        @GET("/sort/range?market=SH,SZ&field=ZiJinJingLiuRu&desc=true&count=50")
        Observable<GenericDzhResponse<DzhRespDataPaiXu>> bangdanZijin();

        @GET("quote/dyna")
        Observable<Dyna> getDyna(@Query("obj") String obj, @Query("field") String field,@Query("start") int star, @Query("count") int count);
    }
}
