package cn.cyvoza.stockalert.bean

import com.cyvoza.bean.StockBean

/**
 * detail: 获取一组股票的详情评级用
 */
data class stockData(var stockData: List<StockBean>)
