/*
 * Shows a toast after a star or fc action. When the response carries a non-zero coin or fc value,
 * both are passed to ToastUtil.showFC. Otherwise the caller's default message is shown. A single
 * lazily created instance is shared through getInstance.
 */
package cn.cyvoza.stockalert.community.util

import android.content.Context

import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil

class ReponseHandler {
    fun handlerStarAndFC(context: Context?, response: StarFcReponese, defaultMessage: String) {
        // Nothing is shown when StringUtils.isEmpty reports the response empty.
        if (StringUtils.isEmpty(response)) {
            return
        }
        // A missing coin or fc becomes "0". For example, coin "5" with fc empty calls showFC("5",
        // "0").
        val coin = if (StringUtils.isNotEmpty(response.coin)) response.coin.toString() else "0"
        val fc = if (StringUtils.isNotEmpty(response.fc)) response.fc.toString() else "0"
        if (coin != "0" || fc != "0") {
            ToastUtil.showFC(coin, fc)
        } else {
            ToastUtil.show(defaultMessage)
        }
    }

    companion object {

        private var INSTANCE: ReponseHandler? = null

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): ReponseHandler {
            if (INSTANCE == null) {
                INSTANCE = ReponseHandler()
            }
            return INSTANCE!!
        }
    }

}
