/*
 * Holds one stock group's nullable name and stock count plus mutable flags; isChoose defaults to 2
 * and every boolean flag to false.
 */
package cn.cyvoza.stockalert.bean

data class StockGroupItem(
        var groupName: String?,
        val groupStockCount: Int?,
        var isChoose: Int = 2,
        val type: Int = 0,
        var isEditStatus: Boolean = false,
        var isDeleteStatus: Boolean = false,
        var noSelect: Boolean = false,
        val _id: String = "",
        var isCheck: Boolean = false
)
