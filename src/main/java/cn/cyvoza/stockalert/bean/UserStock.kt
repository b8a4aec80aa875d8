package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.Stock

/**
 * @description 自选股项数据返回数据
 */
data class UserStock(val has_next:Int,val items:ArrayList<Stock>?)
