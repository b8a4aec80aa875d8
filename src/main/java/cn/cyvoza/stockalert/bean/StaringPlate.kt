/*
 * Has five mutable non-null fields with a Long time and an Int state; equality compares all five.
 */
package cn.cyvoza.stockalert.bean

data class StaringPlate(
        var _id: String,
        var eCode: String,
        var name: String,
        var time: Long,
        var state: Int)
