package cn.cyvoza.stockalert.extended

import cn.cyvoza.stockalert.Consts

/**
 * The environment that DynamicEnvirActivity switched to: 1 live, 2 pre-release, 3 test.
 */
fun getIntEnvironment(): Int = when (Consts.DYNAMIC_HOST) {
    "http://203.0.113.10" -> 2
    "https://devapi.stockapp.example" -> 3
    else -> 1
}
