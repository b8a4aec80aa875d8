/*
 * Mutable holder whose nullable fields start non-null: zero ids, empty name.
 */
package cn.cyvoza.stockalert.bean

class AllowedCoin {
    var coin_id: Int? = 0
    var name: String? = ""
    var permissions_id: Int? = 0
}
