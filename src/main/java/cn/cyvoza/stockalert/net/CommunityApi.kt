/*
 * Wraps a Retrofit service covering the backend's community, article, task-award and payment
 * endpoints. The companion's getApi caches one instance and rebuilds it when the environment flag
 * is set. The init block adds an auth interceptor and a body-level logging interceptor to a copy
 * of the shared OkHttp client, then points Retrofit at the backend host with Gson conversion and
 * the RxJava2 call adapter. Each wrapper method starts a service Observable through the execute
 * extension, passing the given activity or fragment, and turns the Payload into a success or fail
 * result. The interceptor and the user store are shared state: each request reads the current
 * token, and a 401 answer blanks the token on the stored user record.
 */
package cn.cyvoza.stockalert.net

import android.content.Context

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.bean.AboutUsBean
import cn.cyvoza.stockalert.bean.AliOrder
import cn.cyvoza.stockalert.bean.AriseDialogInfo
import cn.cyvoza.stockalert.bean.ArticleDataBean
import cn.cyvoza.stockalert.bean.AwardBean
import cn.cyvoza.stockalert.bean.BannerConfigInfo
import cn.cyvoza.stockalert.bean.BlackInfoBean
import cn.cyvoza.stockalert.bean.BlackListBean
import cn.cyvoza.stockalert.bean.BlacklistInfoBean
import cn.cyvoza.stockalert.bean.DapanPredictBean
import cn.cyvoza.stockalert.bean.DraftNumBean
import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.bean.DynamicDetail
import cn.cyvoza.stockalert.bean.FcUpperLimitBean
import cn.cyvoza.stockalert.bean.FocusFansBean
import cn.cyvoza.stockalert.bean.FriendHelp
import cn.cyvoza.stockalert.bean.FuncListBean
import cn.cyvoza.stockalert.bean.H5Bean
import cn.cyvoza.stockalert.bean.HSNetConfigInfo
import cn.cyvoza.stockalert.bean.HomeBottonInfo
import cn.cyvoza.stockalert.bean.HomePageTitleBean
import cn.cyvoza.stockalert.bean.IconBean
import cn.cyvoza.stockalert.bean.InBoxBean
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.NewStockBean
import cn.cyvoza.stockalert.bean.NoticeBean
import cn.cyvoza.stockalert.bean.PayConfig
import cn.cyvoza.stockalert.bean.PlanetSkinBean
import cn.cyvoza.stockalert.bean.PostArticleInfo
import cn.cyvoza.stockalert.bean.SocialRespNetBean
import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.bean.StockCommentListBean
import cn.cyvoza.stockalert.bean.StrategyChoiceDetailsBean
import cn.cyvoza.stockalert.bean.StrategyDateBean
import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.bean.TipContent
import cn.cyvoza.stockalert.bean.UserFocusIds
import cn.cyvoza.stockalert.bean.WxOrder
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.view.GetRiseDialog
import cn.cyvoza.stockalert.webservice.modle.Feedback

import com.cyvoza.Extras
import com.cyvoza.bean.PullblackBean
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Holds the single CommunityService built over a customized OkHttp client. The constructor is
 * private, so instances come only from getApi in the companion. The context parameter is stored,
 * but the init block reads App.getInstance() instead.
 */
class CommunityApi private constructor(private val context: Context) {

    /**
     * Assigned once in init and never replaced. A new environment gets a whole new CommunityApi
     * rather than a new service on the old one.
     */
    private val apiService: CommunityService

    init {
        // Starts from a builder copy of the client that OkHttpApi hands out. The interceptors,
        // timeouts and verifier added here go only into the new client and leave the shared
        // client's own settings unchanged.
        val okHttpclient = OkHttpApi.getOkHttpClient().newBuilder()
                .addInterceptor { chain ->
                    val user = Store.getStore().getUserInfo(App.getInstance())
                    // Every request through this client gets a bearer Authorization header built
                    // from the current token, plus a JSON Content-type header, whatever its method
                    // or declared body type.
                    val request = chain.request()
                            .newBuilder()
                            .addHeader("Authorization", "Bearer " + TokenInfo.getInstance().get())
                            .addHeader("Content-type", "application/json")
                            .build()
                    val token = TokenInfo.getInstance().get()
                    // Declared nullable so the checks after the try block can use it. proceed
                    // either returns a response or throws, and a throw leaves this method through
                    // the catch, so past that point a value has been set.
                    var response: Response? = null
                    try {
                        // A transport exception is printed and rethrown, so the caller sees the
                        // original error.
                        response = chain.proceed(request)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }

                    // an unauthorized answer clears the stored token
                    if (response != null && response.code() == 401 && user != null) {
                        // Only the token field is blanked; the whole user is then written back, so
                        // the rest of the stored profile is kept. The 401 response itself still
                        // goes on to the caller.
                        user!!.token = ""
                        Store.getStore().setUserInfo(App.getInstance(), user)
                    }
                    response ?: Response.Builder().build()
                }
                .addInterceptor(initLogInterceptor())
                .readTimeout((10).toLong(), TimeUnit.SECONDS)
                .connectTimeout((10).toLong(), TimeUnit.SECONDS)
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build()

        // Relative endpoint paths resolve against this base URL. Paths that begin with a slash
        // resolve from the host root and drop any path part of the base, so the service mixes both
        // kinds on purpose per endpoint.
        val okRetrofit = Retrofit.Builder()
                .baseUrl(Consts.backend(Consts.HOST()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpclient)
                .build()

        this.apiService = okRetrofit.create(CommunityService::class.java)
    }

    /**
     * Logs headers and full bodies of both requests and responses. The Authorization header is
     * redacted so the bearer token does not appear in the log output.
     */
    private fun initLogInterceptor(): Interceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        interceptor.redactHeader("Authorization")
        return interceptor
    }

    /**
     * Result contract used by most wrappers: success receives the parsed payload, and fail takes
     * no argument. Callers therefore cannot tell a refused answer from a thrown network error.
     */
    interface Callback<T> {
        fun success(data: T)
        fun fail()
    }

    /**
     * The map is passed straight through as query parameters. Success needs only a non-null
     * payload; the message field is not checked. Any error is printed and then reported through
     * fail.
     */
    fun focusFansNum(activity: RxAppCompatActivity?, fragment: RxFragment?, map: HashMap<String, String>, callback: Callback<UserInfo>) {
        apiService.focusFansNum(map).execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Takes no parameters. A non-null payload goes to success; a null payload or an error goes to
     * fail.
     */
    fun geth5(activity: RxAppCompatActivity?, fragment: RxFragment?, callback: Callback<H5Bean>) {
        apiService.getH5Url().execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Both arguments become path segments. For example, writingType 1 and userId u1 request
     * draftCount/1/u1 relative to the base URL. Only payload presence decides success.
     */
    fun draftNum(activity: RxAppCompatActivity?, fragment: RxFragment?, writingType: Int, userId: String, callback: Callback<DraftNumBean>) {
        apiService.draftCount(writingType, userId).execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Since the payload is a plain string, success is judged only by the message being exactly
     * "ok", and the callback gets a fresh placeholder Any. Any other message, including null, goes
     * to fail.
     */
    fun focus(activity: RxAppCompatActivity?, fragment: RxFragment?, userId: String, focusId: String, callback: Callback<Any>) {
        apiService.focus(userId, focusId).execute(activity, fragment) {
            onNext { payload ->
                if ("ok" == payload.message) {
                    callback.success(Any())
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Asks for one notice at the given position. The answer needs both the "ok" message and a
     * payload; if either is missing, fail is called.
     */
    fun notice(activity: RxAppCompatActivity?, fragment: RxFragment?, position: String, callback: Callback<NoticeBean>) {
        apiService.notice(position).execute(activity, fragment) {
            onNext { payload ->
                if ("ok" == payload.message && payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Overload picked by the HashMap argument. It hits the same notice path, with every map entry
     * as a query parameter, and expects a list. The same "ok"-plus-payload rule applies.
     */
    fun notice(activity: RxAppCompatActivity?, fragment: RxFragment?, map: HashMap<String, String>, callback: Callback<List<NoticeBean>>) {
        apiService.notice(map).execute(activity, fragment) {
            onNext { payload ->
                if ("ok" == payload.message && payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Only payload presence is checked; an empty list still counts as success.
     */
    fun awardList(activity: RxAppCompatActivity?, fragment: RxFragment?, callback: Callback<List<AwardBean>>) {
        apiService.awardList().execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Same handling as awardList, but it reads the V2 awarded-user endpoint.
     */
    fun awardedUserList(activity: RxAppCompatActivity?, fragment: RxFragment?, callback: Callback<List<AwardBean>>) {
        apiService.awardedUserList().execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }

    /**
     * Callback form: it checks only that a payload exists and ignores isOk. A payload sent with a
     * not-ok answer still reaches success.
     */
    fun entireQuotations(activity: RxAppCompatActivity?, fragment: RxFragment?, callback: Callback<DapanPredictBean>) {
        apiService.entireQuotations().execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                } else {
                    callback.fail()
                }
            }
            onError {
                it.printStackTrace()
                callback.fail()
            }
        }
    }


    /**
     * Lambda form of the request above, which also requires payload.isOk before looking at the
     * payload. Not ok, a missing payload and a thrown error all end in fail.
     */
    fun entireQuotations(activity: RxAppCompatActivity?, fragment: RxFragment?,
                         success: (DapanPredictBean) -> Unit,
                         fail: () -> Unit) {
        apiService.entireQuotations().execute(activity, fragment) {
            onNext { payload ->
                if (payload.isOk) {
                    if (payload.payload != null) {
                        success.invoke(payload.payload!!)
                    } else {
                        fail.invoke()
                    }
                } else {
                    fail.invoke()
                }
            }
            onError {
                it.printStackTrace()
                fail.invoke()
            }
        }
    }

    /**
     * Unlike the other wrappers, this one never calls fail. A null payload or an error leaves the
     * callback unanswered, and the error is only printed.
     */
    fun aboutUsUrl(activity: RxAppCompatActivity?, fragment: RxFragment?, callback: Callback<AboutUsBean>) {
        apiService.aboutUsUrl().execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    callback.success(payload.payload)
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Returns at once when no user is stored. Otherwise it posts user id, task type and device id
     * as JSON. A reward dialog appears only when the answer has statusCode 0 and a positive coin
     * count; for example, coin 5 shows "5" and coin 0 shows nothing. Errors are dropped without a
     * trace.
     */
    fun getAwardForTask(activity: RxAppCompatActivity?, fragment: RxFragment?, taskType: Int) {
        val user = Store.getStore().getUserInfo(App.getInstance()) ?: return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", user._id)
            jsonObject.put("taskType", taskType)
            jsonObject.put("deviceId", DisplayUtils.getDeviceId(App.getInstance()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The body is the JSON text with an explicit UTF-8 media type, matching the Content-Type
        // header the service method declares.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        apiService.getAwardForTask(requestBody).execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    if (payload.payload!!.statusCode == 0) {
                        if (payload.payload!!.coin > 0) {
                            // The dialog gets the application instance as its context rather than
                            // the calling activity.
                            GetRiseDialog(App.getInstance(), payload.payload!!.coin.toString()).showLoadding()
                        }
                    }
                }
            }
            onError { }
        }
    }

    /**
     * Same pattern as getAwardForTask, but it sends the user code in place of a task type and
     * posts to the detail-read award endpoint. It also returns at once without a stored user.
     */
    fun getDetailAward(activity: RxAppCompatActivity?, fragment: RxFragment?) {
        val user = Store.getStore().getUserInfo(App.getInstance()) ?: return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", user._id)
            jsonObject.put("userCode", user.userCode)
            jsonObject.put("deviceId", DisplayUtils.getDeviceId(App.getInstance()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        apiService.getDetailAward(requestBody).execute(activity, fragment) {
            onNext { payload ->
                if (payload.payload != null) {
                    if (payload.payload!!.statusCode == 0) {
                        if (payload.payload!!.coin > 0) {
                            // On a positive reward, the novice read record request is started
                            // before the dialog is shown. Its result is ignored.
                            readRookieHistory(activity, fragment)
                            GetRiseDialog(App.getInstance(), payload.payload!!.coin.toString()).showLoadding()
                        }
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Posts with no body and ignores every answer. Errors are only printed.
     */
    fun readRookieHistory(activity: RxAppCompatActivity?, fragment: RxFragment?) {
        apiService.readRookieHistory().execute(activity, fragment) {
            onNext { }
            onError {
                it.printStackTrace()
            }
        }
    }

    /**
     * Retrofit interface in which each method maps to one backend endpoint and returns an
     * Observable. Most methods wrap the answer in Payload; chooseStockIcon returns IconBean
     * directly. Paths without a leading slash are relative to the base URL, and those with one
     * start at the host root.
     */
    interface CommunityService {

        @GET("homePage/aboutUsUrl")
        fun aboutUsUrl(): Observable<Payload<AboutUsBean>>

        @GET("homePage/homePageTitle")
        fun homePageTitle(): Observable<Payload<ArrayList<HomePageTitleBean>>>

        @get:GET("/getFootIconUrl")
        val homeFooter: Observable<Payload<HomeBottonInfo>>

        /**
         * Same endpoint as entireQuotations, parsed as TimesBean instead of DapanPredictBean. Gson
         * fills only the fields each type declares.
         */
        @GET("entireQuotations")
        fun getsertime(): Observable<Payload<TimesBean>>

        @GET("entireQuotations")
        fun entireQuotations(): Observable<Payload<DapanPredictBean>>

        /**
         * Three versions of the icon list, here and below, share one nullable result type. Callers
         * choose the behavior by picking the endpoint version.
         */
        @GET("/bannerIcon/iconList")
        fun funcList(): Observable<Payload<FuncListBean?>>

        @GET("/bannerIcon/iconListV3")
        fun funcListV3(): Observable<Payload<FuncListBean?>>

        @GET("/bannerIcon/iconListV4")
        fun funcListV4(): Observable<Payload<FuncListBean?>>

        /**
         * The method named bannerConfig calls the V4 endpoint, while bannerConfigV3 calls V3. Both
         * send userId and channel as query parameters.
         */
        @GET("/bannerConfigV4")
        fun bannerConfig(@Query("userId") userId: String, @Query("channel") channel: String): Observable<Payload<BannerConfigInfo?>>

        @GET("/bannerConfigV3")
        fun bannerConfigV3(@Query("userId") userId: String, @Query("channel") channel: String): Observable<Payload<BannerConfigInfo?>>

        /**
         * The only endpoint here whose body is not wrapped in Payload; it may also parse to null.
         */
        @GET("/bannerIcon/chooseStockIconV2")
        fun chooseStockIcon(): Observable<IconBean?>

        @GET("predictionDetail")
        fun predictionDetail(): Observable<Payload<ArrayList<DapanPredictBean?>>>

        /**
         * Six values go in the path and the paging values go in the query. For example, 1, 0, 1,
         * u1, 0, 1000 with page 2 and offset 20 gives
         * /writings/V2/1/0/1/u1/0/1000?page=2&offset=20.
         */
        @GET("/writings/V2/{writingType}/{isChoice}/{publishStatus}/{userId}/{isMine}/{timestamp}")
        fun getArticleList(@Path("writingType") writingType: Int,
                           @Path("isChoice") isChoice: Int,
                           @Path("publishStatus") publishStatus: Int,
                           @Path("userId") userId: String,
                           @Path("isMine") isMine: Int,
                           @Path("timestamp") timestamp: Long,
                           @Query("page") page: Int,
                           @Query("offset") offset: Int): Observable<Payload<ArrayList<ItemArticleInfo>>>

        /**
         * Newer paging form in which everything is a query parameter. The Kotlin names page and
         * offset are sent as pageNo and pageSize. userId defaults to null, and Retrofit leaves
         * null query values out of the URL.
         */
        @GET("/api/v4/writings/getList")
        fun getNewArticleList(@Query("writingType") writingType: Int,
                              @Query("isChoice") isChoice: Int,
                              @Query("timestamp") timestamp: Long,
                              @Query("pageNo") page: Int,
                              @Query("pageSize") offset: Int,
                              @Query("isMine") isMine: Int,
                              @Query("userId") userId: String? = null): Observable<Payload<PostArticleInfo>>

        // 获取置顶的文章
        @GET("/writingsTopList/{userId}/{timestamp}")
        fun getTopArticle(@Path("userId") userId: String, @Path("timestamp") timestamp: Long, @Query("page") page: Int, @Query("offset") offset: Int): Observable<Payload<ArrayList<ItemArticleInfo>>>

        // 文章收藏
        @GET("/userCollect/writingCollect")
        fun collection(@Query("userId") userId: String,
                       @Query("infoId") infoId: String,
                       @Query("type") type: Int,
                       @Query("collect") collect: Int): Observable<Payload<String>>

        //收藏列表
        @GET("/userCollect/writingColList")
        fun getCollections(@Query("userId") userId: String,
                           @Query("type") type: Int,
                           @Query("page") page: Int,
                           @Query("pageSize") pageSize: Int):
                Observable<Payload<ArrayList<ItemArticleInfo>>>

        // 文章列表
        @GET("/writings/hotPost")
        fun getDebatePostList(@Query("timestamp") timestamp: Long,
                @Query("page") page: Int,
                              @Query("offset") offset: Int): Observable<Payload<ArrayList<ItemArticleInfo>>>

        // 点赞或取消点赞(文章)
        @GET("/writingPraise/{_id}/{type}/{userId}")
        fun likeArticle(@Path("_id") _id: String, @Path("type") type: String, @Path("userId") userId: String): Observable<Payload<String>>

        // 获取文章评论列表
        @GET("/Comment/commentList")
        fun getComments(@Query("writingId") writingId: String,
                        @Query("userId") userId: String,
                        @Query("commentId") commentId: String,
                        @Query("page") page: Int,
                        @Query("pageSize") pageSize: Int):
                Observable<Payload<ArrayList<DynamicComment>>>

        // 点赞或取消点赞(评论)
        @GET("/Comment/praise")
        fun putCommentPraise(@Query("commentId") commentId: String, @Query("userId") userId: String): Observable<Payload<String>>

        // 分享成功后请求服务
        @GET("/writingShare/{id}/{userId}")
        fun articleShareCount(@Path("id") id: String,
                              @Path("userId") userId: String):
                Observable<Payload<StarFcReponese>>

        // 删除文章
        @DELETE("/writings/{id}")
        fun deleteArticle(@Path("id") id: String): Observable<Payload<String>>

        // 修改文章
        @Headers("Content-type: application/json")
        @PUT("/writings")
        fun editArticle(@Body responseBody: RequestBody): Observable<Payload<String>>

        // 文章的详情
        @GET("/api/v4/writings/getDetail")
        fun getArticleDetail(@Query("writingsId") writingsId: String,
                             @Query("userId") userId: String):
                Observable<Payload<ArticleDataBean>>

        /**
         * Same path and parameters as getArticleDetail, declared under a second name.
         */
        @GET("/api/v4/writings/getDetail")
        fun getArticleDetail2(@Query("writingsId") writingsId: String,
                             @Query("userId") userId: String):
                Observable<Payload<ArticleDataBean>>

        // 阅读
        @GET("/writings/{id}/{userId}")
        fun getDynamicDetail(@Path("id") id: String, @Path("userId") userId: String): Observable<Payload<DynamicDetail>>

        // delete
        @DELETE("/writings/{id}/{userId}")
        fun deleteDynamic(@Path("id") id: String, @Path("userId") userId: String): Observable<Payload<String>>

        // 搜索动态
        @POST("/writingsSearch/{userId}/{timestamp}")
        fun searchDynamic(@Path("userId") userId: String,
                          @Path("timestamp") timestamp: String,
                          @Query("keyword") keyword: String,
                          @Query("page") page: Int,
                          @Query("offset") offset: Int):
                Observable<Payload<ArrayList<ItemArticleInfo>>>


        /**
         * Searches by nickname, paged by page and offset, and parses results as article items.
         */
        @GET("/appNickNameSearch")
        fun searchUser(@Query("nickname") nickname: String,
                       @Query("page") page: Int,
                       @Query("offset") offset: Int):
                Observable<Payload<ArrayList<ItemArticleInfo>>>

        /**
         * Relative path, so it resolves under the base URL's own path. The JSON body is built by
         * the caller.
         */
        @Headers("Content-type: application/json")
        @POST("writings/V2")
        fun publishArticle(@Body responseBody: RequestBody): Observable<Payload<StarFcReponese>>

        @Headers("Content-type: application/json")
        @POST("/writingsTransmit")
        fun transmitArticle(@Body requestBody: RequestBody): Observable<Payload<StarFcReponese>>

        /**
         * Annotation order does not matter to Retrofit; this posts the caller's JSON body to the
         * V2 comment endpoint.
         */
        @POST("/Comment/addComment/V2")
        @Headers("Content-type: application/json")
        fun putComment(@Body responseBody: RequestBody): Observable<Payload<StarFcReponese>>

        @POST("/rewardWriting")
        @Headers("Content-type: application/json")
        fun reward(@Body responseBody: RequestBody): Observable<Payload<String>>

        /**
         * Form-encoded post in which each argument becomes one form field of the same name.
         */
        @POST("/reportContent/tip")
        @FormUrlEncoded
        fun tipOff(@Field("userId") userId: String, @Field("reportId") reportId: String, @Field("writingId") writingId: String, @Field("content") content: String): Observable<Payload<String>>

        @GET("/reportContent/contentList")
        fun getTipContent(): Observable<Payload<ArrayList<TipContent>>>

        /**
         * Same path shape as likeArticle, but relative and with an Int type, which Retrofit writes
         * into the path as its decimal text.
         */
        @GET("writingPraise/{id}/{type}/{userId}")
        fun praiseOrCancel(@Path("id") id: String, @Path("type") type: Int, @Path("userId") userId: String): Observable<Payload<String>>

        @GET("inboxMail/{userId}/{timestamp}")
        fun inboxMail(@Path("userId") userId: String, @Path("timestamp") timestamp: Long): Observable<Payload<List<InBoxBean>>>

        @Headers("Content-type: application/json")
        @PUT("inboxMailReaded")
        fun inboxMailReaded(@Body requestBody: RequestBody): Observable<Payload<Any?>>

        @GET("/userFocusList/{userId}")
        fun getFollowingUserIds(@Path("userId") userId: String): Observable<Payload<UserFocusIds>>

        @Headers("Content-type: application/json")
        @POST("/bannerIcon/editUserIconV3")
        fun editUserIcon(@Body requestBody: RequestBody): Observable<Payload<Any?>>

        @Headers("Content-type: application/json")
        @POST("/bannerIcon/editUserIconV4")
        fun editUserIconV4(@Body requestBody: RequestBody): Observable<Payload<Any?>>

        @FormUrlEncoded
        @POST("FocusFans/editSummary")
        fun editSummary(@Field("userId") userId: String, @Field("summary") summary: String): Observable<Payload<String>>

        /**
         * Same endpoint as following below, apart from its leading slash. The Kotlin parameter id
         * is sent as focusUserId.
         */
        @GET("FocusFans/focus")
        fun focus(@Query("userId") userId: String, @Query("focusUserId") id: String): Observable<Payload<String>>

        /**
         * The type query selects which list is returned. The payload list itself may be null.
         */
        @GET("FocusFans/focusFansList")
        fun focusFans(@Query("userId") userId: String, @Query("type") type: Int): Observable<Payload<ArrayList<FocusFansBean>?>>

        /**
         * Each map entry becomes one query parameter; an empty map sends the bare path.
         */
        @GET("FocusFans/focusFansNum")
        fun focusFansNum(@QueryMap map: HashMap<String, String>): Observable<Payload<UserInfo>>


        // 我的草稿数量
        @GET("draftCount/{writingType}/{userId}")
        fun draftCount(@Path("writingType") writingType: Int,
                       @Path("userId") userId: String): Observable<Payload<DraftNumBean>>

        // 草稿删除
        @Headers("Content-type: application/json")
        @POST("/writingsDelete")
        fun deleteDraft(@Body responseBody: RequestBody): Observable<Payload<String>>

        @GET("/FocusFans/focus")
        fun following(@Query("userId") userId: String, @Query("focusUserId") focusUserId: String): Observable<Payload<String>>

        @GET("notice")
        fun notice(@Query("position") position: String): Observable<Payload<NoticeBean>>

        //消息通知
        @GET("notice")
        fun notice(@QueryMap map: HashMap<String, String>): Observable<Payload<List<NoticeBean>>>

        @GET("awardList")
        fun awardList(): Observable<Payload<List<AwardBean>>>

        @GET("awardedUserList/V2")
        fun awardedUserList(): Observable<Payload<List<AwardBean>>>

        /**
         * The fixed name=guessFcUpperLimit query is part of the relative URL, and Retrofit keeps
         * it as written.
         */
        @GET("getConfig?name=guessFcUpperLimit")
        fun guessFcUpperLimit(): Observable<Payload<FcUpperLimitBean>>

        /**
         * Gson serializes the Feedback object as the JSON body.
         */
        @Headers("Content-Type: application/json")
        @POST("feedbacks")
        fun feedbacks(@Body feedback: Feedback): Observable<Payload<Any?>>

        // 个股新闻接口
        @GET("/writings/stockHotWritingList")
        fun stockHotWritingList(@Query("code") code: String,
                                @Query("page") page: Int,
                                @Query("pageSize") pageSize: Int,
                                @Query("userId") userId: String = "",
                                @Query("timestamp") timestamp: Long): Observable<Payload<ArrayList<ItemArticleInfo>>>

        // 个股列表社区
        @GET("stockWritingList/{code}/{userId}/{timestamp}")
        fun stockWritingList(@Path("code") code: String,
                             @Path("userId") userId: String,
                             @Path("timestamp") timestamp: Long,
                             @Query("page") page: Int,
                             @Query("offset") offset: Int): Observable<Payload<ArrayList<ItemArticleInfo>>>

        /**
         * Same config endpoint as guessFcUpperLimit, with name=skin fixed in the URL.
         */
        @GET("getConfig?name=skin")
        fun getConfig(): Observable<Payload<PlanetSkinBean>>

        /**
         * Form-encoded, with snake_case field names as the server expects. Kotlin parameter names
         * here match the field names.
         */
        @FormUrlEncoded
        @POST("/search/getKeywordInfo")
        fun getKeywordInfo(@Field("type_id") type_id: Int,
                           @Field("keyword") keyword: String,
                           @Field("timeStamp") timeStamp: String,
                           @Field("page_no") page_no: Int,
                           @Field("page_size") page_size: Int,
                           @Field("user_id") user_id: String)
                : Observable<Payload<NewStockBean?>>

        //H5
        @GET("user/getH5Url")
        fun getH5Url(): Observable<Payload<H5Bean>>

        //拉黑列表
        @GET("BlackList/black_list")
        fun blackList(@Query("type") type: Int): Observable<Payload<BlackListBean?>>

        //帮助列表
        @GET("/help/helpConfig")
        fun getFriendHelp(): Observable<Payload<FriendHelp?>>

        /**
         * Both ids go as query parameters on a GET. cancelBlack below takes the same arguments and
         * result type.
         */
        @GET("user/addBlack")
        fun addBlack(@Query("user_id") user_id: String, @Query("black_user_id") black_user_id: String): Observable<Payload<PullblackBean>>

        @GET("user/cancelBlack")
        fun cancelBlack(@Query("user_id") user_id: String, @Query("black_user_id") black_user_id: String): Observable<Payload<PullblackBean>>

        // 黑名单
        @GET("user/getblackInfo")
        fun getblackInfo(@Query("user_id") user_id: String): Observable<Payload<BlackInfoBean>>

        //黑名单
        @GET("user/getBlacklist")
        fun getBlacklist(@Query("user_id") user_id: String): Observable<Payload<BlacklistInfoBean?>>

        // 根据code查询个股列表
        @GET("/api/v4/writings/getListByStock")
        fun getListByStock(
                @Query("code") code: String,
                @Query("userId") userId: String,
                @Query("orderBy") orderBy: String,
                @Query("pageNo") pageNo: Int): Observable<Payload<StockCommentListBean>>

        /**
         * The Kotlin parameter sore is sent as the sort query value, next to numeric page, size
         * and field.
         */
        @GET("stockAnalysis/getStockList")
        fun getStockList(@Query("page") page: Int,
                         @Query("size") size: Int,
                         @Query("field") field: Int,
                         @Query("sort") sore: String): Observable<Payload<SocialRespNetBean?>>

        /**
         * 获取算法交易策略列表
         */
        @Headers("Content-Type: application/json")
        @POST("veryVattleStock/stockList")
        fun strategyList(@Body requestBody: RequestBody): Observable<Payload<List<StrategyChoiceDetailsBean>>>

        /**
         * 交易策略判断权限
         */
        @Headers("Content-Type: application/json")
        @POST("veryVattleStock/isMember")
        fun isMember(@Body requestBody: RequestBody): Observable<Payload<String>>


        /**
         * 交易策略微信支付
         */
        @Headers("Content-Type: application/json")
        @POST("veryVattleStock/wechat")
        fun wxPay(@Body requestBody: RequestBody): Observable<Payload<WxOrder>>

        /**
         * 交易策略支付包支付
         */
        @Headers("Content-Type: application/json")
        @POST("veryVattleStock/aliPay")
        fun aliPay(@Body requestBody: RequestBody): Observable<Payload<AliOrder>>

        /**
         * Posts the caller's JSON body with a declared JSON content type.
         */
        @Headers("Content-type: application/json")
        @POST("auth/qqBind")
        fun qqBind(@Body requestBody: RequestBody): Observable<Payload<String>>

        /**
         * 付费会员套餐
         */
        @GET("veryVattleStock/payConfig")
        fun payConfig(): Observable<Payload<PayConfig>>

        /**
         * 交易策略时间需求
         */
        @GET("veryVattleStock/getDate/before/{dateType}/{count}")
        fun getDate(@Path("dateType") dateType: String, @Path("count") count: Int): Observable<Payload<List<StrategyDateBean>>>

        /**
         * Body built by getAwardForTask above. The nullable payload is checked there before its
         * statusCode is read.
         */
        @Headers("Content-Type: application/json")
        @POST("/task/awardForCountDailyTask")
        fun getAwardForTask(@Body responseBody: RequestBody): Observable<Payload<AriseDialogInfo?>>

        /**
         * Body built by getDetailAward above, with the same nullable AriseDialogInfo result.
         */
        @Headers("Content-Type: application/json")
        @POST("/task/readDetailAward")
        fun getDetailAward(@Body responseBody: RequestBody): Observable<Payload<AriseDialogInfo?>>

        /**
         * POST with no body parameter, so the request goes out with an empty body under the
         * declared JSON content type.
         */
        @Headers("Content-Type: application/json")
        @POST("/task/recordNoviceTradingDayRead")
        fun readRookieHistory(): Observable<Payload<Any?>>

        /**
         * Property-style endpoint like homeFooter, read from the host root; each read starts a
         * fresh request.
         */
        @get:GET("/config/getDataSource")
        val hsHost: Observable<Payload<HSNetConfigInfo?>>
    }

    /**
     * Holds the process-wide cached instance and the accessors that build or rebuild it.
     */
    companion object {

        /**
         * Read and replaced only inside the synchronized getApi, so concurrent callers never build
         * two instances at once.
         */
        private var sApi: CommunityApi? = null

        /**
         * Builds on first use, or whenever the environment flag is set, and clears the flag so
         * that one switch causes one rebuild. A rebuild reruns init, so the base URL is read anew.
         * The ctx argument is unused; App.getInstance() is passed instead.
         */
        @Synchronized
        fun getApi(ctx: Context?): CommunityApi {
            // a changed environment forces a fresh instance
            if (Extras.IS_SELECT_ENVIRONMENT2) {
                sApi = CommunityApi(App.getInstance())
                Extras.IS_SELECT_ENVIRONMENT2 = false
            } else if (sApi == null) {
                sApi = CommunityApi(App.getInstance())
            }
            // Both branches above, or an earlier call, have set the instance, so the non-null
            // assertion holds here.
            return sApi!!
        }

        /**
         * Gives direct access to the raw service for callers that handle Payload themselves. It
         * goes through getApi, so the environment flag is honored here too.
         */
        fun getService(ctx: Context?): CommunityService {
            return getApi(ctx).apiService
        }
    }
}
