/*
 * Callbacks a view implements to receive rank lists, record pages and user info from a presenter,
 * plus an on/off switch for its grow control.
 */
package cn.cyvoza.stockalert.presenter

import cn.cyvoza.stockalert.bean.ActiveFcInfo
import cn.cyvoza.stockalert.bean.KzStarRankInfo
import cn.cyvoza.stockalert.setting.UserInfo

interface KzStarListener {
    fun setRankData(infos: List<KzStarRankInfo>, type: String, timestamp: Long)

    fun setFcGrowEnable(enable: Boolean)

    fun setFcRecordData(infos: List<ActiveFcInfo>)

    fun getSmallFc()

    fun setFcAndStar(userInfo: UserInfo)
}
