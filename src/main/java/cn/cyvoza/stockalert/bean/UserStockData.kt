package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.Stock

/**
 * @description 用户自选项，股票项数据
 */
data class UserStockData(val favorStock:List<Stock>?)
