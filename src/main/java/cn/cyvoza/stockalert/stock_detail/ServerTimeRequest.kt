/*
 * Maps each incoming Long to a new getsertime() call on the CommunityApi service, ignoring the
 * value, so each emission starts one server-time request.
 */
package cn.cyvoza.stockalert.stock_detail

import cn.cyvoza.stockalert.bean.TimesBean
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.callback.Payload

import io.reactivex.Observable

object ServerTimeRequest : io.reactivex.functions.Function<Long, Observable<Payload<TimesBean>>> {
    override fun apply(it: Long): Observable<Payload<TimesBean>> = CommunityApi.getService(null).getsertime()
}
