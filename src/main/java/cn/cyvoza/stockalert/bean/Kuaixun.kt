/*
 * Mutable record of one item's id, title, type, summary, author, string timestamps, read count and
 * collect flag.
 */
package cn.cyvoza.stockalert.bean

data class Kuaixun(var _id: String, var title: String, var type: Int, var summary: String, var author: String, var updatedAt: String, var createdAt: String, var readNum: String, var collect: Boolean)
