/*
 * Linked-list node carrying an index, an optional SimpleStock, and next and previous links, all
 * null until set.
 */
package cn.cyvoza.stockalert.bean

class LinkStock {
    var index: Int = 0
    var stock: SimpleStock? = null
    var next: LinkStock? = null
    var previous: LinkStock? = null
}
