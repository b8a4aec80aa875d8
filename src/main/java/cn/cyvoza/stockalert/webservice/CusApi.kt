/*
 * Builds one Retrofit CusService over OkHttp, with full-body logging, Gson conversion and RxJava2
 * call adapters, and wraps its quote, K-line, fund-flow, announcement and minute-data requests.
 * Some helpers return the raw Observable and leave threading and subscription to the caller.
 * Others subscribe themselves on the io scheduler, deliver on the main thread, end with the
 * activity or fragment lifecycle through getLifecycle, and report through lambdas or an ICallback.
 * Several map the Gson response back to JSON text so a bean parser can read it. The companion
 * object creates a single CusApi lazily and hands it to all callers.
 */
package cn.cyvoza.stockalert.webservice

import android.app.Application

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.callback.ICallback
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtInfo
import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail

import com.google.gson.JsonObject
import com.cyvoza.bean.BlockStatBean
import com.cyvoza.bean.KLineBean
import com.cyvoza.bean.L2StatBean
import com.framework.binder.JsonBinder
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Query

import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from the companion, which stores and reuses
 * one in instance.
 */
class CusApi private constructor() {

    /**
     * 自定义服务
     * 提供 RetroFit
     */
    private val cusService: CusService

    /**
     * Runs once per CusApi. Every method below reaches the network through the single cusService
     * built here, so the client settings apply to all calls.
     */
    init {
        val logInterceptor = initLogInterceptor()

        // Both the read and the connect timeout are 100 seconds, so a stalled call can wait that
        // long before the error path runs.
        val client = OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .build()
        this.cusService = Retrofit.Builder()
                .baseUrl(DzhConsts.DHQ_HTTP_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(CusService::class.java)
    }

    /**
     * 日志拦截器，输出完整的请求和响应内容
     */
    private fun initLogInterceptor(): Interceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and the full request and response bodies of every call made
        // through this client.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return  loggingInterceptor
    }

    /**
     * 获取九转数据
     */
    fun getNineData(activity: RxAppCompatActivity?, fragment: RxFragment?, obj: String,name: String,
                    split: Int,period: String,start:Int, block: (List<Indicator.IndicatorData.IndicatorBean.ShuJu>)->Unit,error:()->Unit){
        // Unlike the Observable-returning helpers, this one subscribes itself: the work runs on
        // io, results arrive on the main thread, and the stream ends with the bound activity or
        // fragment.
        cusService.getNineTurnData(obj, name, split, period, start)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .subscribe({
                    // Only the first output entry is read. For example, a response whose
                    // repDataZhiBiaoShuChu has one element with an empty shuJu passes this check
                    // but fails the next, so error() runs and block never does.
                    if (it === null || it.data === null || it.data.repDataZhiBiaoShuChu === null || it.data.repDataZhiBiaoShuChu.size <= 0 ||
                            it.data.repDataZhiBiaoShuChu[0] === null){
                        error()
                    }else{
                        if (it.data.repDataZhiBiaoShuChu[0].shuJu === null || it.data.repDataZhiBiaoShuChu[0].shuJu.size <= 0){
                            error()
                        }else{
                            block(it.data.repDataZhiBiaoShuChu[0].shuJu)
                        }
                    }
                }, {
                    // Network and parse failures also end in error(), so callers cannot tell a
                    // failed call from an empty result.
                    it.printStackTrace()
                    error()
                })
    }

    /**
     * 大盘行情
     */
    fun getHkUsQuote(activity: RxAppCompatActivity?, fragment: RxFragment?,codes:String,
                   orderby:String,desc:Boolean,count:Int,sub:Int,
                   block: (ArrayList<StkData.Data.RepDataStkData>)->Unit,error:()->Unit
    ) {
        // The field names are joined into one comma-separated string and sent as a single request
        // argument.
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu"
        // The execute extension takes the Observable and the owner, and the trailing block
        // registers the onNext and onError handlers.
        execute(cusService.hkUsQuote(codes, indices,orderby,desc,count,sub),activity,fragment){
            onNext {
                // An empty or missing list calls neither block nor error, so the caller gets no
                // signal in that case.
                if (it.data === null || it.data.repDataStkData === null || it.data.repDataStkData.size <= 0){

                }else{
                    block(it.data.repDataStkData as ArrayList<StkData.Data.RepDataStkData>)
                }
            }
            onError {
                it.printStackTrace()
                error()
            }
        }
    }

    /**
    * 取得板块成分股行情
    */
    fun stkdataChenfen(name:String, count: Int) :Observable<StkDataDetail> {
        // The block code is a fixed path prefix with name appended as given. themeStocks and
        // blockstat build the same prefix.
        val codes = "block=" + "股票/大智慧自定义/指数板块/" + name
        val indices = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai"
        val order = "ZhangFu"

        // No schedulers or lifecycle binding are applied here, so the caller chooses the threads
        // and must subscribe.
        return cusService.stkdataChenfen(codes, indices, order, count)
    }

    /**
     * 查询板块轮动图分析
     */
    fun getScatterData(obj: String) :Observable<StkDataDetail> {
        val indices = "ZhongWenJianCheng,ZuiXinJia,Liangbi,HuanShou,FenZhongZhangFu5,ZhangFu"
        return cusService.getScatterData(obj,indices)
    }

    /**
     * 取得个股级大单资金流向数据
     */
    fun l2stat(@Query("obj") obj: String, @Query("start") start:Int, @Query("count") count: Int): Observable<L2StatBean> {
        val indices = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE"

        return cusService.l2stat(obj, indices, start, count)
            .map {
                // The response is serialised back to a JSON string because parseL2Stat takes text.
                // This map runs on whichever thread the caller's chain emits on.
                val json = JsonBinder.toJsonString(it)
                val statBean = L2StatBean(0)
                statBean.parseL2Stat(json)
                statBean
            }
    }

    /**
     * 取得板块资金流向
     */
    fun blockstat( name: String,@Query("cfdays") cfdays: Int) :Observable<BlockStatBean> {
        val codes = "block=" + "股票/大智慧自定义/指数板块/" + name
        val indices = "ZiJinLiuXiang"
        return cusService.blockstat(codes, indices, cfdays)
            .map {
                // It uses the same re-serialise-then-parse step as l2stat, here into a
                // BlockStatBean.
                val json = JsonBinder.toJsonString(it)
                val statBean = BlockStatBean()
                statBean.parseBlockStat(json)
                statBean
            }
    }

   /**
   * 获取个股 K 线数据
   */
    fun kline(obj: String, period: String, start:Int, count: Int, split: Int): Observable<KLineBean> {

        // The arguments are passed to the service in the same order kline2 uses. Only the bean
        // type built from the JSON differs.
        return cusService.kline(obj, period, start, count, split)
            .map {
                val json = JsonBinder.toJsonString(it)
                val klineBean = KLineBean()
                klineBean.parseKLine(json)
                klineBean
            }
    }

    /**k线 传入日期 查询传入日期后的指定个数的 k线 图 包含传入日期当天。
     */
    fun kline2(obj: String?, period: String, start:Int, count: Int, split: Int): Observable<cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean> {
        // Same request as kline, but parsed into the dzh_modle KLineBean instead of
        // com.cyvoza.bean.KLineBean.
        return cusService.kline(obj, period, start, count, split)
                .map {
                    val json = JsonBinder.toJsonString(it)
                    val klineBean = cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean()
                    klineBean.parseKLine(json)
                    return@map klineBean
                }
    }


    /**
     * 取得板块或题材下所有个股的实时信息
     */

    fun themeStocks(name: String, orderBy: String, desc: Boolean, count: Int): Observable<com.cyvoza.bean.StkData> {
        // The fourth argument is fixed at 0, and count follows it, so only the first count rows in
        // orderBy order are requested.
        val codes = "block=" + "股票/大智慧自定义/指数板块/" + name
        val indices = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai"

        return cusService.themeStocks(codes, orderBy, desc, 0, count, indices)
    }

    /**
     *
     * 取得股票或指数实时数据
     *
     * obj  股票代码（必填）
     */
    fun stkdata(@Query("obj") obj: String): Observable<com.cyvoza.bean.StkData> {
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu"

        // Only obj and field are given. field is named so that the other parameters of
        // cusService.stkdata are skipped.
        return cusService.stkdata(obj, field = indices)
    }

   //取得股票或指数实时数据+
    fun stkdataDetail(obj: String,sub :Int): Observable<StkDataDetail> {
        // The same field list is repeated in the two overloads below, so a field added here must
        // also be added there if the results are to match.
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing," +
                "DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen"
        return cusService.stkdataDetail(obj,indices,sub)
    }

    /**
     * This overload reports through an ICallback instead of returning an Observable. It always
     * asks for 0 as the third argument.
     */
    fun stkdataDetail(activity: RxAppCompatActivity?, fragment: RxFragment?, codes: String,callback:ICallback<ArrayList<StkDataDetail.Data.RepDataStkData>>){
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing," +
                "DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen"

        cusService.stkdataDetail(codes, indices, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment)).subscribe({
                    // An empty or null list calls neither onResult nor onError, so the callback
                    // can stay silent.
                    if (it == null || it.data == null || it.data.repDataStkData == null || it.data.repDataStkData.size == 0){

                    }else{
                        callback.onResult(it.data.repDataStkData as ArrayList<StkDataDetail.Data.RepDataStkData>)
                    }
                },{
                    it.printStackTrace()
                    callback.onError(it)
                })

    }

    /**
     * Failures are only printed here. block runs only when data holds a non-empty list, and there
     * is no error hook.
     */
    fun stkdataDetail2(activity: RxAppCompatActivity?, fragment: RxFragment?, codes: String, block: (ArrayList<StkDataDetail.Data.RepDataStkData>)->Unit){
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing," +
                "DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen"
        execute(cusService.stkdataDetail(codes,indices,0),activity,fragment){
            onNext {
                // Inside let, it is rebound to data, so it.repDataStkData reads the inner list.
                it.data?.let {
                    if (it.repDataStkData != null && it.repDataStkData.size > 0){
                        block(it.repDataStkData as ArrayList<StkDataDetail.Data.RepDataStkData>)
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    fun stkdata(activity: RxAppCompatActivity?, fragment: RxFragment?, codes: String,callback:ICallback<ArrayList<StkData.Data.RepDataStkData>>){
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE"
        // Unlike stkdata2 below, this call passes the extra positional values 0 and 1 after the
        // field list.
        cusService.stkdata(codes, indices,0,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment)).subscribe({
                    if (it == null || it.data == null || it.data.repDataStkData == null || it.data.repDataStkData.size == 0){
                    }else{
                        callback.onResult(it.data.repDataStkData as ArrayList<StkData.Data.RepDataStkData>)
                    }
                },{
                    it.printStackTrace()
                    callback.onError(it)
                })
    }

    /**
     * Unlike the ICallback stkdata overload, this version calls error() both on failure and on an
     * empty or missing list.
     */
    fun stkdata2(activity: RxAppCompatActivity?, fragment: RxFragment?, codes: String, block: (ArrayList<com.cyvoza.bean.StkData.Data.RepDataStkData>)->Unit,error:()->Unit){
        val indices = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE"
        execute(cusService.stkdata(codes, field = indices),activity,fragment){
            onNext {
                if (it.data === null || it.data.repDataStkData === null || it.data.repDataStkData.size <= 0){
                    error()
                }else{
                    block(it.data.repDataStkData as ArrayList<com.cyvoza.bean.StkData.Data.RepDataStkData>)
                }
            }
            onError {
                it.printStackTrace()
                error()
            }
        }
    }


    fun getAnnouncemt(activity: RxAppCompatActivity?, fragment: RxFragment?,obj: String?,start:Int,count:Int): Observable<List<DzhAnnouncemtInfo>> {
        // The sort argument is fixed to "desc". start and count page through the results.
        return cusService.getAnnouncemt(obj,"desc",start,count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getLifecycle(activity, fragment))
                .map {
                    val result = ArrayList<DzhAnnouncemtInfo>()
                    // Only the first RepDataStockAnnouncemt entry is read. Each item is a map of
                    // strings keyed by field name.
                    val data = it.Data.RepDataStockAnnouncemt[0].Data
                    for (item  in data){
                        var newsBean = DzhAnnouncemtInfo()
                        newsBean.Date = item["Date"]
                        newsBean.Title = item["Title"]
                        newsBean.Context = item["Context"]
                        // If AnnouncemId is missing or not numeric, the exception is swallowed and
                        // the item is still added with AnnouncemId left at its default.
                        try {
                            newsBean.AnnouncemId = item["AnnouncemId"]!!.toInt()
                        }catch (e:Exception){}
                        result.add(newsBean)
                    }
                    result
                }
    }

    /**
     * 取得股票分钟线
     */
    fun getMinData(activity: RxAppCompatActivity?, fragment: RxFragment?, obj:String): Observable<JsonObject>{
        // observeOn(io) means subscribers get the JsonObject on an io thread, not on the main
        // thread, so UI work needs its own switch.
        return cusService.min(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(getLifecycle(activity, fragment))
    }

    /**
     * Returns the bare request with no schedulers or lifecycle binding applied.
     */
    fun getMinData2(obj: String):Observable<JsonObject>{
        return cusService.min(obj)
    }

    /**
     * Prefers the activity when one is given. If activity and fragment are both null, the !!
     * throws a NullPointerException.
     */
    fun <T> getLifecycle(activity: RxAppCompatActivity?, fragment: RxFragment?)
            : LifecycleTransformer<T> {
        return if (activity != null) activity.bindToLifecycle()
        else fragment!!.bindToLifecycle()
    }

    companion object {
        val TAG = CusApi::class.java.simpleName

        /**
         * This is a public var that starts null, and every factory below fills and reuses it.
         */
        var instance: CusApi? = null

        /**
         * The context is only null-checked and is not stored. A non-null call creates the shared
         * instance the first time and returns the same object afterwards.
         */
        fun getInstance(context: Application?): CusApi {
            if (context == null) {
                throw NullPointerException("context can't be null")
            }
            if (instance == null) {
                instance = CusApi()
            }
            return instance!!
        }

        /**
         * Shares the same instance field as getInstance but skips the context check.
         */
        fun getCusInstance(): CusApi {
            if (instance == null) {
                instance = CusApi()
            }
            return instance!!
        }

        /**
         * The null check here fires before getInstance runs its own check.
         */
        fun getService(context: Application?): CusService {
            if (context == null) {
                throw NullPointerException("context can't be null")
            }
            val api = CusApi.getInstance(context)
            return api.cusService
        }

        fun getService(): CusService {
            // Uses App.getInstance() as the context, so it throws the same NullPointerException
            // when that returns null.
            return getService(App.getInstance())
        }

        /** getService() as a property, for Kotlin callers (CusApi.service). */
        val service: CusService
            @JvmName("service") get() = getService()
    }
}
