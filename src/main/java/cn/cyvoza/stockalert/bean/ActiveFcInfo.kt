/*
 * Serializable holder whose string fields all start empty.
 */
package cn.cyvoza.stockalert.bean

import java.io.Serializable

class ActiveFcInfo() : Serializable {
    /**
     * Starts null rather than zero, so an unset time stays distinct from the epoch.
     */
    var timeStamp : Long? = null
    var getFcChance: String = ""
    var _id: String = ""
    var updatedAt: String = ""
    var fcNumber: String = ""
}
