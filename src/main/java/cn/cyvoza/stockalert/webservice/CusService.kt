/*
 * Declares, as a Retrofit interface, the GET requests the app sends to one market-data service,
 * covering capital flow, forecasts, announcements, new stocks, quotes, company financial tables,
 * K-lines, indicators, block statistics and stock search. Retrofit builds each request from the
 * path and the @Query arguments and returns the parsed body as an RxJava Observable. Every method
 * ends with a token parameter whose default reads Store.getStore().dzhToken(App.getInstance()),
 * which is the only shared state involved. Several paths are declared more than once and differ
 * only in defaults, argument order or result type (a bean, JsonObject or Map), so choose the
 * variant by the shape the caller parses.
 */
package cn.cyvoza.stockalert.webservice

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.bean.DzhInOutZiJiBean
import cn.cyvoza.stockalert.bean.FinanceChartBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.webservice.dzh_modle.CapitalinflowBean
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtResp
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockResp
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhStkDataResp
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Brief
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Cash
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Controller
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Debt
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Dividend
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Equity
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Form
import cn.cyvoza.stockalert.webservice.dzh_modle.F10HolderNum
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Manager
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Profit
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Target
import cn.cyvoza.stockalert.webservice.dzh_modle.F10TopTen
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.KbSpirit
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface CusService {
    /**
     *资金流向
     */
    @GET("/l2stat/capitalinflow")
    fun getCapitalinFlow(@Query("obj") obj: String,
                         @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<CapitalinflowBean>

    /**
     * Unlike most methods here, this path has no leading slash. Retrofit resolves it against the
     * full base URL path, while a path starting with "/" replaces any path the base URL has and
     * starts at the host root. With a base URL ending in "/api/", this call goes to
     * /api/forecasts/ggtzyb and getCapitalinFlow goes to /l2stat/capitalinflow. The Cache-Control
     * header says that a stored response up to 3600 seconds old, which is one hour, may be reused.
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("forecasts/ggtzyb")
    fun getForecast(@Query("obj") obj: String,
                    @Query("sort") sort: String,
                    @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<DzhForecast>

    /**
     * This uses the same relative-path rule and the same one-hour Cache-Control header as
     * getForecast. obj is nullable, and when it is null Retrofit drops the obj parameter, so the
     * request carries only sort, start, count and token. The Int values are sent through toString,
     * so start 0 and count 20 go out as start=0&count=20.
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("announcemt/stock_v2")
    fun getAnnouncemt(@Query("obj") obj: String?,
                      @Query("sort") sort: String,
                      @Query("start") start: Int,
                      @Query("count") count: Int,
                      @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<DzhAnnouncemtResp>

    /**
     * This has the same path and the same two parameters as getCapitalinFlow at the top. Only the
     * result type differs: CapitalinflowBean there, DzhInOutZiJiBean here. The same response body
     * is parsed into whichever class the chosen method names. Editing the path or parameters of
     * one method leaves the other unchanged.
     */
    @GET("/l2stat/capitalinflow")
    fun capitalinflow(@Query("obj") obj: String,
                      @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<DzhInOutZiJiBean>

    /**
     * 新股列表
     */
    @GET("/newstock")
    fun newStock(@Query("type") type: Int,
                 @Query("start") start: Int,
                 @Query("count") count: Int,
                 @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<DzhNewStockResp>

    /**
     * 指数成分股
     */
    @GET("/stkdata?field=ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE")
    fun stkdataMore(@Query("obj") obj: String,
                    @Query("count") count: Int,
                    @Query("sub") sub: Int,
                    @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkData>

    /**
     * 五档行情
     */
    @GET("/stkdata")
    fun getStkDataSell(@Query("obj") obj: String,
                       @Query("field") field: String =
                               "ZuoShou,WeiTuoMaiRuJia1,WeiTuoMaiRuJia2,WeiTuoMaiRuJia3,WeiTuoMaiRuJia4,WeiTuoMaiRuJia5," +
                                       "WeiTuoMaiRuLiang1,WeiTuoMaiRuLiang2,WeiTuoMaiRuLiang3,WeiTuoMaiRuLiang4,WeiTuoMaiRuLiang5," +
                                       "WeiTuoMaiChuJia1,WeiTuoMaiChuJia2,WeiTuoMaiChuJia3,WeiTuoMaiChuJia4,WeiTuoMaiChuJia5," +
                                       "WeiTuoMaiChuLiang1,WeiTuoMaiChuLiang2,WeiTuoMaiChuLiang3,WeiTuoMaiChuLiang4,WeiTuoMaiChuLiang5",
                       @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 主营构成
     */
    @GET("/f10/zygc")
    fun getF10Form(@Query("obj") obj: String,
                   @Query("field") field: String = "Hy,Zysr,Zysrzb",
                   @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Form>

    /**
     * 细节 - 基本信息
     */
    @GET("/f10/gsgk")
    fun getF10Brief(@Query("obj") obj: String,
                    @Query("field") field: String = "Gsmc,Dsz,Dm,Dmdzyx,Zcdz,Ssrq,Sshy,Zyfw,Dh,Gswz",
                    @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Brief>

    /**
     *  流通市值
     */
    @GET("/stkdata")
    fun getLiuTongShiZhi(@Query("obj") obj: String,
                         @Query("field") field: String = "ZhongWenJianCheng,LiuTongShiZhi",
                         @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkDataDetail>

    /**
     * 现金表
     */
    @GET("/f10/cwts/xjllbzy")
    fun getF10Cash(@Query("obj") obj: String,
                    @Query("field") field: String = "date,jyxjje,tzxjje,czxjje,xjjzje",
                   @Query("start") start: Int = -4,
                   @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Cash>

    /**
     *  流通股 总股本
     */
    @GET("/f10/gbfh/gbjg")
    fun getF10Equity(@Query("obj") obj: String,
                     @Query("field") field: String = "zgb,ltgf",
                     @Query("start") start: Int = -1,
                     @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Equity>

    /**
     * 资产负债表
     */
    @GET("/f10/cwts/zcfzbzy")
    fun getF10Debt(@Query("obj") obj: String,
                   @Query("field") field: String = "date,zzc,zfz,gdqy,zbgjj",
                   @Query("start") start: Int = -4,
                   @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Debt>

    /**
     * 分红送配
     */
    @GET("/f10/gbfh/fhkg")
    fun getF10Dividend(@Query("obj") obj: String,
                       @Query("field") field: String = "Date,Mgsg,Mgzz,Mgfh,Mgp,Gqdjr,Cqcxr",
                       @Query("start") start: Int = -4,
                       @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Dividend>

    /**
     * 管理层
     */
    @GET("/f10/glc")
    fun getF10Manager(@Query("obj") obj: String,
                      @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Manager>

    /**
     * 融资融券
     */
    @GET("/f10/dstx/rzrq")
    fun getF10Margin(@Query("obj") obj: String,
                     @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Margin>

    /**
     * 利润表
     */
    @GET("/f10/cwts/lrfpbzy")
    fun getF10Profit(@Query("obj") obj: String,
                     @Query("start") start: Int = -4,
                     @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Profit>

    /**
     * 主要指标
     */
    @GET("/f10/cwts/zycwzb")
    fun getF10Target(@Query("obj") obj: String,
                     @Query("field") field: String = "date,jbmgsy,mgjzc,mgwfplr,mggjj,mgjyxjll,jqjzcsyl",
                     @Query("start") start: Int = -4,
                     @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Target>

    /**
     * 股东
     */
    @GET("/f10/gdjc/sdgd")
    fun getF10TopTen(@Query("obj") obj: String,
                     @Query("field") field: String = "Gdrs,Xh,Gdmc,Cgs,Zzgs,Zjqk,Gbxz,Gsdm",
                     @Query("start") start: Int = -1,
                     @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10TopTen>

    /**
     * 股东户数
     */
    @GET("/f10/gdjc/gdhs")
    fun getF10HolderNum(@Query("obj") obj: String,
                        @Query("start") start: Int = -4,
                        @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10HolderNum>

    /**
     * 实际控制人
     */
    @GET("/f10/gdjc/sjkzr")
    fun getF10Controller(@Query("obj") obj: String,
                         @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<F10Controller>


    /**
     * 财务图表
     */
    @GET("/finance/basicfin")
    fun getFinanceChart(@Query("obj") obj: String,
                        @Query("start") start: Int = -20,
                        @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<FinanceChartBean>

    /**
     * 指数K线图
     */
    @GET("/quote/kline")
    fun getFiveKlineData(@Query("obj") obj: String,
                         @Query("period") period: String,
                         @Query("begin_time") begin_time: String,
                         @Query("start") start: Int = 1,
                         @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 板块统计
     */
    @GET("/blockstat")
    fun blockstat(@Query(value = "gql", encoded = true) gpl: String,
                  @Query("field") field: String,
                  @Query("cfdays") cfdays: Int,
                  @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<Map<Any, Any>>

    /**
     * 板块统计
     */
    @GET("/blockstat")
    fun blockstat1(@Query(value = "gql", encoded = true) gpl: String,
                   @Query("field") field: String,
                   @Query("cfdays") cfdays: Int,
                   @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 九转序列
     */
    @GET("/indicator/calc")
    fun getNineTurnData(@Query("obj") obj: String,
                        @Query("name") name: String, //NINE_TURN 九转序列指标
                        @Query("split") split: Int,  //是否补齐
                        @Query("period") period: String, //day 日 week 周 month 月
                        @Query("start") start: Int,
                        @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<Indicator>

    /**
     * 均线
     */
    @GET("/indicator/calc")
    fun getMaData(@Query("obj") obj: String,
                  @Query("start") start: Int?,
                  @Query("count") count: Int?,
                  @Query("period") period: String,
                  @Query("parameter") parameter: String,
                  @Query("split") split: Int,
                  @Query("name") name: String = "MA",  //均线
                  @Query("output") output: String = "json",
                  @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 指标计算
     */
    @GET("/indicator/calc")
    fun getIndicatorCalc(@Query("obj") obj: String,
                         @Query("start") start: Int?,
                         @Query("count") count: Int?,
                         @Query("name") name: String,
                         @Query("period") period: String,
                         @Query("split") split: Int,
                         @Query("type") type: String = "ind",
                         @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 筹码图
     * obj:股票代码
     */
    @GET("/stkdata")
    fun getScatterData(@Query("obj") obj: String,
                       @Query("field") field: String,
                       @Query("sub") sub: Int = 1,
                       @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkDataDetail>

    /**
     * 搜索股票
     */
    @GET("/kbspirit")
    fun getSearchStockData(@Query("input") input: String,
                           @Query("count") count: Int = 100,
                           @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<KbSpirit>

    /**
     * This uses the same /kbspirit path as getSearchStockData, but the default count rises from
     * 100 to 2000 and a kuozhan=1 parameter is added. A call such as
     * getNegativeSearchStockData("600") sends input=600&count=2000&kuozhan=1 plus the token. Every
     * parameter after input has a default, so a second positional Int sets count and a third sets
     * kuozhan. input is not marked encoded, so Retrofit percent-encodes it, including any
     * non-ASCII text.
     */
    @GET("/kbspirit")
    fun getNegativeSearchStockData(@Query("input") input: String,
                                   @Query("count") count: Int = 2000,
                                   @Query("kuozhan") kuozhan: Int = 1,
                                   @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<KbSpirit>

    /**
     * 分时
     */
    @GET("/quote/min")
    fun min(@Query("obj") obj: String,
            @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 分时 成交额
     */
    @GET("/quote/l2stat")
    fun l2stat1(@Query("obj") obj: String,
                @Query("field") field: String = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE",
                @Query("start") start: Int = -161,
                @Query("count") count: Int = 161,
                @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * This has the same path, field default and JsonObject result as l2stat1. Here, though, start
     * and count have no defaults and come before field, while l2stat1 takes field as its second
     * argument. A positional call l2stat2("X", 0, 10) sends start=0&count=10 with the default
     * ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE fields. The same three arguments do not compile
     * against l2stat1, whose second parameter is a String. Swapping one method for the other means
     * reordering or naming the arguments.
     */
    @GET("/quote/l2stat")
    fun l2stat2(@Query("obj") obj: String,
                @Query("start") start: Int,
                @Query("count") count: Int,
                @Query("field") field: String = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE",
                @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * K线
     */
    @GET("/quote/kline")
    fun kline1(@Query("obj") obj: String,
               @Query("period") period: String,
               @Query("start") start: Int,
               @Query("count") count: Int,
               @Query("split") split: Int,
               @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * This takes the same parameters as kline1, but obj is nullable and the body comes back as
     * Map<Any, Any> instead of JsonObject. A null obj makes Retrofit drop the obj parameter, so
     * the request carries only period, start, count, split and token. Every argument except token
     * is required. Both forms share /quote/kline with getFiveKlineData, which sends begin_time
     * instead and defaults start to 1.
     */
    @GET("/quote/kline")
    fun kline(@Query("obj") obj: String?,
              @Query("period") period: String,
              @Query("start") start: Int,
              @Query("count") count: Int,
              @Query("split") split: Int,
              @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<Map<Any, Any>>

    /**
     * 大单流入流出金额
     */
    @GET("/quote/l2stat")
    fun l2stat(@Query("obj") obj: String,
               @Query("field") field: String,
               @Query("start") start: Int,
               @Query("count") count: Int,
               @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<Map<Any, Any>>

    /**
     * 基本信息
     */
    @GET("/stkdata")
    fun stkdataDetail(@Query("obj") obj: String,
                      @Query("field") field: String,
                      @Query("sub") sub: Int,
                      @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkDataDetail>

    /**
     * This sends the same /stkdata request with obj and field as stkdata1 and the three-argument
     * stkdata below, but parses it into DzhStkDataResp. Among the stkdata overloads, a positional
     * call stkdata(a, b) with two Strings matches both stkdata(obj, field) and stkdata(gql,
     * token). Kotlin picks the candidate that fills in fewer defaults, which is the gql one, so b
     * is sent as the token. Naming the arguments, as in stkdata(obj = a, field = b), reaches the
     * obj/field overload. This method's distinct name avoids that overlap.
     */
    @GET("/stkdata")
    fun stkdata2(@Query("obj") obj: String,
                 @Query("field") field: String,
                 @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<DzhStkDataResp>

    /**
     *
     * 市场信息
     */
    @GET("/stkdata")
    fun stkdata(@Query("obj") obj: String,
                @Query("field") field: String,
                @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<com.cyvoza.bean.StkData>

    /**
     * gql is marked encoded, so Retrofit treats its value as already URL-encoded and does not
     * percent-encode it. A caller holding a raw expression must therefore encode it first. The gql
     * overload of stkdata is not marked encoded and lets Retrofit do the encoding, so one string
     * cannot be passed unchanged to both. desc goes out as "true" or "false". The result is
     * com.cyvoza.bean.StkData, the same class the three-argument stkdata returns.
     */
    @GET("/stkdata")
    fun themeStocks(@Query(value = "gql", encoded = true) gpl: String,
                    @Query("orderby") orderBy: String,
                    @Query("desc") desc: Boolean,
                    @Query("start") start: Int,
                    @Query("count") count: Int,
                    @Query("field") field: String,
                    @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<com.cyvoza.bean.StkData>

    /**
     * Same request as stkdata2, but the result type is the StkData imported from dzh_modle. The
     * stkdata(obj, field) overload just above returns com.cyvoza.bean.StkData, a different class
     * with the same simple name, so check the full name before swapping one call for another.
     */
    @GET("/stkdata")
    fun stkdata1(@Query("obj") obj: String,
                 @Query("field") field: String,
                 @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkData>

    /**
     * 成分股
     */
    @GET("/stkdata")
    fun stkdataChenfen(@Query(value = "gql", encoded = true) gpl: String,
                       @Query("field") field: String,
                       @Query("orderby") orderby: String,
                       @Query("count") count: Int,
                       @Query("desc") desc: Boolean = true,
                       @Query("sub") sub: Int = 1,
                       @Query("mode") mode: Int = 2,
                       @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkDataDetail>

    /**
     * This sends the same request as stkdataChenfen, with the same defaults desc=true, sub=1 and
     * mode=2, but returns the body as a JsonObject instead of StkDataDetail. Given only gql,
     * field, orderby and count, the query carries gql, field, orderby, count, desc=true, sub=1,
     * mode=2 and token in that order. The encoded-gql rule described at themeStocks applies here
     * too. hkUsQuote further down also defaults mode to 2 but has no defaults for desc or sub.
     */
    @GET("/stkdata")
    fun stkdataChenfen1(@Query(value = "gql", encoded = true) gpl: String,
                        @Query("field") field: String,
                        @Query("orderby") orderby: String,
                        @Query("count") count: Int,
                        @Query("desc") desc: Boolean = true,
                        @Query("sub") sub: Int = 1,
                        @Query("mode") mode: Int = 2,
                        @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<JsonObject>

    /**
     * 获取市场数据
     */
    @GET("/stkdata")
    fun stkdata(@Query("obj") obj: String,
                @Query("field") field: String,
                @Query("count") count: Int,
                @Query("sub") sub: Int,
                @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkData>

    /**
     * 涨幅排行
     */
    @GET("/stkdata?orderby=ZhangFu&desc=true&start=0&field=ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai")
    fun stkdata(@Query("gql") gql: String,
                @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkData>

    /**
     * 港股/美股-行情列表
     */
    @GET("/stkdata")
    fun hkUsQuote(@Query("obj") obj: String,
                  @Query("field") field: String,
                  @Query("orderby") orderBy: String,
                  @Query("desc") desc: Boolean,
                  @Query("count") count: Int,
                  @Query("sub") sub: Int,
                  @Query("mode") mode: Int = 2,
                  @Query("token") token: String = Store.getStore().dzhToken(App.getInstance()))
            : Observable<StkData>
}
