/*
 * Holds app-wide integer codes that tell status dynamics from article dynamics.
 */
package cn.cyvoza.stockalert.application

class AppConstants {
    // App全局常量定义

    companion object {
        // 动态类型：状态
        const val DYNAMIC_TYPE_STATUS: Int = 1

        // 动态类型：资讯
        const val DYNAMIC_TYPE_ARTICLE: Int = 2
    }
}
