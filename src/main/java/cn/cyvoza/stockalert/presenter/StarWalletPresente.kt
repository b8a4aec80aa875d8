/*
 * Loads a user's info and a paged list from the API and hands each result to an optional listener.
 * doRequest restarts paging and fires both requests independently. loadMoreIntroductInfos fetches
 * the next page, and index is the paging state that both share.
 */
package cn.cyvoza.stockalert.presenter

import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.SoguApi

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class StarWalletPresente(private val context: RxAppCompatActivity) : BasePresenter(context) {

    private var index: Int = 0
    private var page: Int = 0               //加载更多
    private var pager = 15
    private var listener: StarWalletListener? = null

    /**
     * Without this constructor the listener stays null, and every result and completion is
     * silently dropped.
     */
    constructor(context: RxAppCompatActivity, l: StarWalletListener) : this(context) {
        listener = l
    }

    override fun doRequest() {
        // Resetting index makes the next load-more start again from the second page.
        index = 0
        getFcAndMoneyData()
        getIntroductInfos()
    }

    private fun getIntroductInfos() {
        val f = SoguApi.getApiService().userbollGetFc(1, 0, pager)
        f.execute(context, null) {
            onNext {
                if (it.isOk) {
                    it.payload?.let { data ->
                        if (data.isNotEmpty() && listener != null) {
                            listener?.fitIntroductDatas(data)
                        }
                    }
                }
            }
            onError {
                it.printStackTrace()
                // refreshComplete fires on error as well as on completion, so the refresh
                // indicator always stops.
                listener?.refreshComplete()
            }
            onComplete {
                listener?.refreshComplete()
            }
        }
    }

    fun loadMoreIntroductInfos() {
        // The offset skips the first page, which the refresh loaded at offset 0: with index 0 and
        // pager 15 it is 15, and after one success it is 30.
        page = index * pager + pager
        val f = SoguApi.getApiService().userbollGetFc(1, page, pager)
        f.execute(context, null) {
            onNext {
                if (it.isOk) {
                    it.payload?.let { data ->
                        if (data.isNotEmpty()) {
                            if (listener != null) {
                                listener?.loadMoreIntrouctDatas(data)
                            }
                            // index only advances on a non-empty page, so an empty or failed page
                            // retries the same offset.
                            index++
                        }
                    }
                }
            }
            onError {
                it.printStackTrace()
                listener?.setFootDone()
            }
            onComplete {
                listener?.setFootDone()
            }
        }
    }

    private fun getFcAndMoneyData() {
        val f = SoguApi.getApiService().userInfo()
        f.execute(context, null) {
            onNext {
                if (it.isOk) {
                    it.payload?.let { data ->
                        if (listener != null) {
                            listener?.refreshFcAndMoneyData(data)
                        }
                    }
                }
            }
            // A failure here is only printed, and the listener is not told.
            onError { it.printStackTrace() }
        }
    }
}
