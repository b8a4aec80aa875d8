/*
 * Callbacks for a wallet view: refreshed user info, end of a refresh, first and later record
 * pages, and a footer-done signal.
 */
package cn.cyvoza.stockalert.presenter

import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.setting.UserInfo

interface StarWalletListener {
    fun refreshFcAndMoneyData(info: UserInfo)

    fun refreshComplete()

    fun fitIntroductDatas(infos: List<ActiveFcInfo>)

    fun loadMoreIntrouctDatas(infos: List<ActiveFcInfo>)

    fun setFootDone()
}
