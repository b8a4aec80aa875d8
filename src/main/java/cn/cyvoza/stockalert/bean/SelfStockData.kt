/*
 * Holds a mutable, nullable list of EffectRankBean; a null list is distinct from an empty one.
 */
package cn.cyvoza.stockalert.bean

data class SelfStockData(
        var selfStockData: List<EffectRankBean>?)
