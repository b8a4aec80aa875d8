package cn.cyvoza.stockalert.home

/**
 * A stock's minute line as the quote gateway's /quote/min answers it for the hot stocks' small
 * charts: the price of each minute so far, the previous close and the latest price.
 */
class MinLineBean {
    var mins: List<Double>? = null
    var crr_clse: Double? = null
    var now: Double? = null
}
