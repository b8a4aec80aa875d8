package cn.cyvoza.stockalert.bean

/**
 * One post about a hot stock on the home page: its text (with markup) and its head line.
 */
class HotStockComment {
    var comment: String = ""
    var head: String = ""
}
