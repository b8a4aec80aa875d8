/*
 * Builds the Retrofit client for the backend host and signs every request with the logged-in
 * user's token. The first interceptor reads user info from Store on each request and adds an
 * Authorization Bearer header; the logger added after it sees that header. The base URL is fixed
 * when an instance is built. For that reason, getApi rebuilds the instance when the
 * environment-selection flag is set and otherwise reuses it. getEffect is a thin pass-through to
 * the service's topInfos call.
 */
package com.cyvoza.service

import android.app.Application
import android.content.pm.ApplicationInfo

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.Consts

import com.cyvoza.Extras
import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.Payload

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import com.cyvoza.util.Store

class SoguApi private constructor(private val context: Application) {
    /**
     * Bound to the host chosen at construction; a host switch takes effect only through a rebuild
     * in getApi.
     */
    private val apiService: SoguService

    private fun initLogInterceptor(): Interceptor {
        // Headers and bodies, the Bearer token included, are logged only in debuggable builds.
        val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        return HttpLoggingInterceptor().apply { level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE }
    }

    init {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val userInfo = Store.store.getUserInfo(context)
                    // With no stored user info, the Authorization header is still added, carrying
                    // no token after Bearer.
                    val token = if (userInfo != null) userInfo.token else ""
                    val request = chain.request()
                            .newBuilder()
                            .addHeader("Authorization", "Bearer $token")
                            .build()
                    chain.proceed(request)
                }
                .addInterceptor(initLogInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
        apiService = Retrofit.Builder()
                .baseUrl(Consts.backend(Consts.HOST()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(SoguService::class.java)
    }

    companion object {
        private var sApi: SoguApi? = null
        var TAG = SoguApi::class.java.simpleName

        /**
         * Locks the companion, so the flag check, the rebuild and the flag reset happen as one
         * step per caller; getService goes through here too.
         */
        @Synchronized
        fun getApi(ctx: Application?): SoguApi {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            // Switching environment forces a rebuild with the new host
            if (Extras.IS_SELECT_ENVIRONMENT1) {
                sApi = SoguApi(ctx)
                // Clearing the flag means only the first call after a switch rebuilds; later calls
                // reuse the new instance.
                Extras.IS_SELECT_ENVIRONMENT1 = false
            } else {
                if (sApi == null) {
                    sApi = SoguApi(ctx)
                }
            }
            return sApi!!
        }

        fun getService(ctx: Application?): SoguService {
            if (ctx == null) {
                throw NullPointerException("context can't be null")
            }
            return getApi(ctx).apiService
        }

        fun getService(): SoguService {
            return getApi(App.getInstance()).apiService
        }
    }

    fun getEffect(): Observable<Payload<List<EffectBean>>> {
        return apiService.topInfos()
    }
}
