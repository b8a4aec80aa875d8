/*
 * Holds fc and coin strings, both null until set; as a plain class, instances compare by identity.
 */
package cn.cyvoza.stockalert.bean

class  StarFcReponese {

    var  fc: String? = null
    var  coin: String? = null
}
