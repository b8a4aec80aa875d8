/*
 * Declares the backend endpoints that SoguApi turns into live calls through Retrofit. Each method
 * maps to one GET request, and its query and path arguments become parts of the URL. Most
 * responses come back as Observables of Payload, decoded by Gson. Every path starts with a slash,
 * so Retrofit resolves it against the host root of the base URL and drops any path the base URL
 * carries. Several endpoints are declared twice with different parameters or result types, so the
 * method chosen decides how the same response is decoded; getThemeEffect, for example, decodes
 * into ThemeEffectBean.
 */
package com.cyvoza.service

import cn.cyvoza.stockalert.bean.AIGuessHistory
import cn.cyvoza.stockalert.bean.AIGuessLimit
import cn.cyvoza.stockalert.bean.GuessStockData
import cn.cyvoza.stockalert.bean.HomeFocusPost
import cn.cyvoza.stockalert.bean.QuoteTypeBean
import cn.cyvoza.stockalert.bean.UserPredictData
import cn.cyvoza.stockalert.bean.stockData
import cn.cyvoza.stockalert.bean.topInfoData
import cn.cyvoza.stockalert.webservice.modle.Stock

import com.cyvoza.bean.Distribution
import com.cyvoza.bean.Effect
import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.EffectDetailBean
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.ExEffectBean
import com.cyvoza.bean.MainBean
import com.cyvoza.bean.NewsActionPayload
import com.cyvoza.bean.Payload
import com.cyvoza.bean.StockBean
import com.cyvoza.bean.StockNewsBean
import com.cyvoza.bean.ThemeEffectBean
import com.cyvoza.bean.TopInfoBean
import com.cyvoza.bean.TopNews

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface SoguService {

    /**
     * Callers that omit page_size send 10; page_no is passed through as given.
     */
    @GET("/users/favorStockPage")
    fun getUserStocks(
            @Query("user_id") userId: String,
            @Query("page_no") page_no: Int,
            @Query("page_size") page_size: Int = 10
    ): Observable<Payload<List<Stock>>>

    @GET("/opinions/stocks")
    fun stocks(): Observable<Payload<List<StockBean>>>


    @GET("/opinions/themes")
    fun themes(): Observable<Payload<List<StockBean>>>

    @GET("/opinions/infos")
    fun stockNews(@Query("scode") scode: String): Observable<Payload<List<StockNewsBean>>>

    @GET("/opinions/infos/{id}")
    fun stockNewsDetail(@Path("id") id: String): Observable<Payload<StockNewsBean>>

    /**
     * Gson decodes the data as a map from string keys to Double values. eCodes is sent as one
     * query value, so any joining of several codes happens in the caller.
     */
    @GET("/opinions/effects/v3")
    fun effects(@Query("eCodes") eCodes: String): Observable<Payload<Map<String, Double>>>


    /**
     * Star-projected, so callers get no element type and must check the content before use. This
     * shares its path with singleEffect, which sends rid instead of rids and decodes into Effect.
     */
    @GET("/opinions/effects/v2")
    fun effect(@Query("rids") rids: String, @Query("count") count: Int): Observable<Payload<*>>

    /**
     * Decoded directly into Distribution, not wrapped in Payload.
     */
    @GET("/opinions/effects/{rid}/sourceTypeCount")
    fun distribution(@Path("rid") rid: String): Observable<Distribution>

    @GET("/opinions/effectRank/themeMemberStocks/{code}")
    fun themeStocks(@Path("code") code: String, @Query("asc") asc: Int, @Query("count") count: Int): Observable<Payload<List<EffectVal>>>

    @GET("/opinions/stats/themeMemberStocksZhangDie/{code}")
    fun themeStocksChg(@Path("code") code: String): Observable<Payload<Map<String, Int>>>

    /**
     * The no-argument form that SoguApi.getEffect returns. topInfosByDate hits the same path with
     * an added date query, and the overload taking id goes to a sub-path.
     */
    @GET("/opinions/topInfos")
    fun topInfos(): Observable<Payload<List<EffectBean>>>

    @GET("/opinions/topInfos")
    fun topInfosByDate(@Query("date") date: String): Observable<Payload<List<EffectBean>>>

    @GET("/opinions/topInfos/{id}")
    fun topInfos(@Path("id") id: String): Observable<Payload<EffectDetailBean>>


    /**
     * Same path as getNewsActionContent; the two differ only in decoding the response as
     * TopInfoBean or TopNews.
     */
    @GET("/opinions/topInfos/{id}/detail")
    fun topInfo(@Path("id") id: String): Observable<Payload<TopInfoBean>>

    /**
     * With no concrete type, Gson fills the map with generic values, so JSON numbers arrive as
     * Double and nested objects as maps.
     */
    @GET("/opinions/topInfoAndTemperature")
    fun topInfoAndTemperature(): Observable<MutableMap<*, *>>

    @GET("/opinions/effects/v2")
    fun singleEffect(@Query("rid") rid: String, @Query("count") count: Int): Observable<Effect>

    /**
     * days is inserted into the path as a number, not sent as a query.
     */
    @GET("/opinions/temperatureAndEffectByDate/{days}")
    fun opinionsEffectByDate(@Path("days") days: Int): Observable<Payload<List<ExEffectBean>>>

    @GET("/opinions/todayTemperatureAndEffect")
    fun opinionsEffectToday(): Observable<Payload<List<ExEffectBean>>>

    /**
     * Unlike the two calls above, this returns one ExEffectBean rather than a list.
     */
    @GET("/opinions/nowTemperatureAndEffect")
    fun opinionsEffectNow(): Observable<Payload<ExEffectBean>>


    /**
     * Returns a Call, to be run with execute or enqueue outside RxJava; token queries the same
     * endpoint as an Observable.
     */
    @GET("/auth/token")
    fun getToken(@Query("appid") appid: String, @Query("sign") sign: String): Call<Payload<MutableMap<String, String>>>

    @GET("/auth/token")
    fun token(@Query("appid") appid: String, @Query("sign") sign: String): Observable<Payload<MutableMap<String, String>>>

    /**
     * Sends a Cache-Control request header with max-age of 3600 seconds on every call, and decodes
     * into NewsActionPayload rather than Payload.
     */
    @GET("/opinions/drivenEventsForTheme")
    @Headers("Cache-Control: max-age=3600")
    fun getNewsAction(@Query("theme") theme: String): Observable<NewsActionPayload>

    @GET("/opinions/topInfos/{id}/detail")
    fun getNewsActionContent(@Path("id") id: String): Observable<Payload<TopNews>>

    @GET("/opinions/topInfosAndStocksAndThemes")
    fun mainPage(): Observable<Payload<MainBean>>

    /**
     * As with getUserStocks, omitting page_size sends 10; the data here is a single HomeFocusPost
     * rather than a list.
     */
    @GET("/writings/focusList")
    fun getHomeFocusPost(
            @Query("user_id") userId: String,
            @Query("page_no") page_no: Int,
            @Query("page_size") page_size: Int = 10
    ): Observable<Payload<HomeFocusPost>>

    //获取AI预测 剩余次数
    @GET("/predictStock/show")
    fun getAiGuessLimit(
            @Query("userId") userId: String,
            @Query("stock_code") stock_code: String
    ): Observable<Payload<AIGuessLimit>>


    // 上下PK
    @GET("/predictStock/set")
    fun stockGuess(
            @Query("userId") userId: String,
            @Query("stock_code") stock_code: String,
            @Query("predict_direction") predict_direction: String //预测涨跌（up down）
    ): Observable<Payload<UserPredictData>>

    //获取历史数据
    @GET("/predictStock/history_predict")
    fun getAiGuessHistoryData(
            @Query("stock_code") stock_code: String
    ): Observable<Payload<AIGuessHistory>>

    //获取单股支付
    @GET("/predictStock/unlock_unique")
    fun payAIGuess(
            @Query("userId") userId: String,
            @Query("stock_code") stock_code: String
    ): Observable<Payload<String>>

    //获取全部股票支付
    @GET("/predictStock/unlock")
    fun payAIGuessAll(
            @Query("userId") userId: String
    ): Observable<Payload<String>>

    //ai涨跌 获取总数据
    @GET("/predictStock/ai_predict_list")
    fun getAiGuessStockData(
            @Query("userId") userId: String
    ): Observable<Payload<GuessStockData>>

    // 关注页面 我的标签
    @GET("/api/v4/opinion/selfStock/index")
    fun selfStock(@Query("pageNo") pageNo: Int): Observable<Payload<stockData>>

    // 关注页面 我的标签
    @GET("/api/v4/opinion/theme/index")
    fun theme(@Query("pageNo") pageNo: Int): Observable<Payload<stockData>>

    // 关注页面 做多热度 中事件
    @GET("/api/v4/opinion/event/index")
    fun topEventInfos(@Query("date") date: String): Observable<Payload<topInfoData>>

    //获取复制链接是否显示
    @GET("/api/v4/common/copyDistributeSwitch/get")
    fun checkQuoteService(): Observable<Payload<QuoteTypeBean>>

    // 情绪指数走势
    @GET("/api/v4/mediahot/getHistoryMediaHot")
    fun getThemeEffect(@Query("obj")obj:String, @Query("count") count: Int):Observable<Payload<ThemeEffectBean>>
}
