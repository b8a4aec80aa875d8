/*
 * Holds a code, Obj and Long or Float values, with every field nullable.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class LxPaiXu(
        var Obj: String?,
        var Value: Long?,
        var Rate: Float?,
        var code: String?,
        var ZiJinJingLiuRu: Long?,
        var ChengJiaoE: Long?)
