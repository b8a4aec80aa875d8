package com.cyvoza

import cn.cyvoza.stockalert.Constants

/**
 * Hosts and settings of the com.cyvoza screens and services. The hosts go through
 * cn.cyvoza.stockalert.Consts.backend, so the stockalert.backend property points them at that
 * server.
 */
object Consts {
    // seconds between two stock data polls
    val MS_REFRESH_STKDATA = 5L

    val IMAGE_HOST: String = cn.cyvoza.stockalert.Consts.backend(Constants.IMAGE_HOST)

    val URL_EFFECT_IMG = IMAGE_HOST + "effect.png"

    // the quote data gateway and the app's key for its token/access
    val STK_DATA_HOST: String = cn.cyvoza.stockalert.Consts.backend("https://gw.yundzh.com/")
    val STK_DATA_APP_ID = "YOUR_APP_ID"
    val STK_DATA_SECRET_KEY = "YOUR_SECRET_KEY"
}
