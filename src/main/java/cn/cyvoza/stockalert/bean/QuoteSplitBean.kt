/*
 * Pairs an Int resImage with a title; both stay mutable after construction.
 */
package cn.cyvoza.stockalert.bean

data class QuoteSplitBean(var resImage:Int, var title:String)
