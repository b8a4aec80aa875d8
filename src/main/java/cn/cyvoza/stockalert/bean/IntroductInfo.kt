/*
 * Mutable holder of three text fields, each starting as an empty string.
 */
package cn.cyvoza.stockalert.bean

class IntroductInfo {
    /**
     * 弹框显示标题
     */
    open var  title: String = ""
    /**
     * 时间
     */
    open var time: String  = ""
    /**
     * 函内容
     */
    open var fc: String  = ""
}
