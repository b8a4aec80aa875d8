/*
 * Fetches the user info and pages of ActiveFcInfo records through SoguApi, runs each request via
 * execute bound to the given RxFragment, and passes the results to an optional KzStarListener.
 * doRequest starts both requests together, and nothing orders their replies. Each non-empty record
 * reply also stores in XmlDb whether that page held three or fewer items. To load later pages,
 * callers call getFcRecordData directly.
 */
package cn.cyvoza.stockalert.presenter

import android.content.Context

import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.setting.UserInfo

import com.trello.rxlifecycle2.components.support.RxFragment

class KzStarPresenter : BasePresenter {
    private var context: Context
    /**
     * Stays null with the two-argument constructor, so replies then only update the XmlDb flag.
     */
    private var listener: KzStarListener? = null
    private val mFragment: RxFragment

    constructor(context: Context, mFragment: RxFragment) : super(context) {
        this.context = context
        this.mFragment = mFragment
    }

    constructor(context: Context, listener: KzStarListener, mFragment: RxFragment) : super(context) {
        this.context = context
        this.listener = listener
        this.mFragment = mFragment
    }

    override fun doRequest() {
        //  获取流水和财富币：
        getFcAndStarData()
        //  获取流水记录：
        getFcRecordData(0)
    }

    fun getFcRecordData(page: Int) {
        // The page is passed through unchanged. A non-empty result turns the grow control off,
        // while empty, failed or errored replies turn it back on.
        SoguApi.getApiService().userbollGetFc(0, page, 12).execute(null, mFragment) {
            onNext { payload : Payload<List<ActiveFcInfo>> ->

                if(payload.isOk) {
                    val data = payload.payload
                    if(data != null && data.size > 0) {
                        if(listener != null) {
                            listener!!.setFcRecordData(data)
                            listener!!.setFcGrowEnable(false)
                        }
                        // For example, 3 records store true and 4 store false. An empty page
                        // leaves the stored value untouched.
                        if(data.size <= 3) {
                            XmlDb.open(context).save("below_three_fc", true)
                        } else {
                            XmlDb.open(context).save("below_three_fc", false)
                        }
                    } else {
                        if(listener != null) {
                            listener!!.setFcGrowEnable(true)

                            // 没有更多数据：
                            if(page == 12) {
                                listener!!.getSmallFc()
                            }
                        }
                    }
                } else {
                    if(listener != null) {
                        listener!!.setFcGrowEnable(true)
                    }
                }
            }
            onError { t->
                t.printStackTrace()
                if(listener != null) {
                    listener!!.setFcGrowEnable(true)
                }
            }
        }

    }

    fun getFcAndStarData() {
        SoguApi.getApiService().userInfo().execute(null, mFragment) {
            onNext{ it : Payload<UserInfo> ->
                if (it.isOk) {
                    val user = it.payload
                    // A failed or empty user reply is dropped, and errors are only printed.
                    if(user != null && listener != null) {
                        listener!!.setFcAndStar(user)
                    }
                }
            }
            onError{
                it.printStackTrace()
            }
        }
    }
}
