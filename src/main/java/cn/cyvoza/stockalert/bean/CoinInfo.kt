/*
 * Mutable coin holder built with no arguments, so coin_id starts at 0 and every other field starts
 * null until set.
 */
package cn.cyvoza.stockalert.bean

class CoinInfo {
    var coin_id: Int = 0
    var name: String? = null
    var coinNum: String? = null
    var kt: String? = null
    var mention_min_num: String? = null
    var mention_max_num: String? = null
    var decimal_count: Int? = null
}
