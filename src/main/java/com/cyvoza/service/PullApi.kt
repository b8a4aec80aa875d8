/*
 * Builds one shared Retrofit client for the stock-data host and keeps the access token it fetches.
 * On construction, an OkHttp client is assembled. Its first interceptor adds the stored token as a
 * REQ-TOKEN header, and its second logs traffic. Retrofit then binds Service to that client with
 * Gson and RxJava2 adapters. getToken calls the token endpoint and saves the token through Store
 * when Err is 0, so the header interceptor picks it up on later requests. Callers reach the
 * instance through the companion, which creates it on first use and reuses it afterwards.
 */
package com.cyvoza.service

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils

import cn.cyvoza.stockalert.App

import com.cyvoza.Consts
import com.cyvoza.bean.StockToken
import com.cyvoza.util.Store
import com.cyvoza.util.Trace

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class PullApi private constructor(private val mCtx: Context) {
    /**
     * Read from Store on every access and never cached here, so a token saved by setTokenFile is
     * seen by the very next request.
     */
    val tokenFile: String?
        get() = Store.store.getDzhToken(mCtx)

    /**
     * Returns Store's success result; getToken ignores it.
     */
    fun setTokenFile(token: String): Boolean {
        return Store.store.setDzhToken(mCtx, token)
    }

    private val apiService: Service

    init {
        // Interceptors run in the order added, so the logger sees each request after REQ-TOKEN has
        // been attached; both timeouts are 100 seconds.
        var client = OkHttpClient.Builder()
                .addInterceptor(LoggingInterceptor())
                .addInterceptor(initLogInterceptor())
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .build()
        apiService = Retrofit.Builder()
                .baseUrl(Consts.STK_DATA_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(Service::class.java)
    }

    private fun initLogInterceptor(): Interceptor {
        val logInterceptor = HttpLoggingInterceptor()
        // The token and the REQ-TOKEN header are logged only in debuggable builds.
        val debuggable = (mCtx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        logInterceptor.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return logInterceptor
    }

    interface Service {

        @GET("token/access")
        fun getToken(@Query("appid") appid: String,
                     @Query("secret_key") secret_key: String): Observable<StockToken>


    }

    /**
     * Inner, so it can read tokenFile, and through it the context, of the enclosing PullApi.
     */
    private inner class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Attach the stored token, if any, to every request
            val newRequest = if (!TextUtils.isEmpty(tokenFile))
                chain.request().newBuilder().addHeader("REQ-TOKEN", tokenFile).build()
            else request
            return chain.proceed(newRequest)
        }

    }

    companion object {
        var instance: PullApi? = null
        val TAG = PullApi::class.java.simpleName

        /**
         * The first Application passed becomes the stored context; later calls return that same
         * instance whatever context they pass.
         */
        fun getInstance(context: Application?): PullApi {
            if (context == null) {
                throw NullPointerException("context can't be null")
            }
            if (instance == null) {
                instance = PullApi(context)
            }
            return instance!!
        }

        fun getService(context: Application?): Service {
            if (context == null) {
                throw NullPointerException("context can't be null")
            }
            return getInstance(context).apiService
        }

        /**
         * Uses the application object from App.getInstance() instead of a caller-supplied context.
         */
        fun getService(): Service {
            return getInstance(App.getInstance()).apiService
        }
    }

    /**
     * observeOn comes before map, so the token is written to Store on the main thread. The
     * response passes through unchanged, and errors are traced but still delivered to the
     * subscriber.
     */
    fun getToken(): Observable<StockToken>{
        return apiService.getToken(Consts.STK_DATA_APP_ID, Consts.STK_DATA_SECRET_KEY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it ->
                    if(it.Err==0){
                        setTokenFile(it.token)
                    }
                    it
                }
                .doOnError { Trace.e(it) }
    }
}
