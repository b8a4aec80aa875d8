/*
 * Holds one media post's title, content and stock fields as mutable non-null Strings.
 */
package cn.cyvoza.stockalert.bean

data class XinWen(var _id: String, var media: String, var sname: String, var scode: String, var title: String, var content: String, var createdAt: String)
