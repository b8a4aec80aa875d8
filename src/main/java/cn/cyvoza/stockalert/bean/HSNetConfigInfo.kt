/*
 * Mutable record of an id, name, host and update time, each starting empty.
 */
package cn.cyvoza.stockalert.bean

class HSNetConfigInfo {
    var _id:String  = ""
    var name:String = ""
    var host:String = ""
    var updatedAt:String = ""
}
