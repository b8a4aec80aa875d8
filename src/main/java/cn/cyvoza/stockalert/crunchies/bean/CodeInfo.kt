package cn.cyvoza.stockalert.crunchies.bean

/**
 *股票数据
 */
    data class CodeInfo(
            var Obj:String?,
            var ZongShiZhi:String?)
