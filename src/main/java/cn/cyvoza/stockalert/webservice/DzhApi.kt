/*
 * Wraps three gateway HTTP calls from CusApi as Observables. Each one subscribes on the io
 * scheduler and maps the body there, then switches to the main thread and applies CusApi's
 * lifecycle transformer for the given activity or fragment. Token reads and writes pass straight
 * to DzhService.
 */
package cn.cyvoza.stockalert.webservice

import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo
import cn.cyvoza.stockalert.webservice.dzh_modle.NewStockResult

import com.cyvoza.util.Utils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The quote gateway's new-stock and forecast requests for the RxJava 2 screens, bound to the
 * given activity or fragment; the results are worked out as DzhService does.
 */
class DzhApi private constructor() {

    /**
     * No token is kept here; both accessors defer to DzhService.
     */
    fun getTokenFile(): String = DzhService.getInstance().tokenFile

    fun setTokenFile(token: String): Boolean = DzhService.getInstance().setTokenFile(token)

    fun newStockResult(activity: RxAppCompatActivity?, fragment: RxFragment?): Observable<NewStockResult> {
        return CusApi.getService().newStock(1, 1, 50)
                .subscribeOn(Schedulers.io())
                .map { DzhService.toNewStockResult(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CusApi.getCusInstance().getLifecycle(activity, fragment))
    }

    /**
     * Fills the increase since issue of the stocks that have none, from their latest prices.
     */
    fun fmtNewStock(activity: RxAppCompatActivity?, fragment: RxFragment?, stockInfos: ArrayList<DzhNewStockInfo>): Observable<ArrayList<DzhNewStockInfo>> {
        // One comma-joined obj parameter carries every stock, so a single request prices the whole
        // list; an empty list sends an empty obj.
        val codes = stockInfos.joinToString(",") { Utils.withPrefixCode(it.StockCode) }
        // Only ZuiXinJia is requested; byObj keys the answer, and fillIncrease receives it with
        // the caller's list on the io thread.
        return CusApi.getService().stkdata2(codes, "ZuiXinJia")
                .subscribeOn(Schedulers.io())
                .map { DzhService.fillIncrease(stockInfos, DzhService.byObj(it)) }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CusApi.getCusInstance().getLifecycle(activity, fragment))
    }

    fun getForecast(activity: RxAppCompatActivity?, fragment: RxFragment?, obj: String): Observable<List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>> {
        // Only element 0 of repDataGeGuTouZiYanBaoOutPut is read; an empty array throws inside
        // map, and RxJava delivers that to the subscriber as an error.
        return CusApi.getService().getForecast(obj, "dest")
                .subscribeOn(Schedulers.io())
                .map { it.data.repDataGeGuTouZiYanBaoOutPut[0].data }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CusApi.getCusInstance().getLifecycle(activity, fragment))
    }

    companion object {
        /**
         * Built eagerly; the private constructor keeps it the only instance.
         */
        private val instance = DzhApi()

        @JvmStatic
        fun getInstance(): DzhApi = instance
    }
}
