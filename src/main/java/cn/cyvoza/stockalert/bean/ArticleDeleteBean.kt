/*
 * Carries a list position; the no-argument form yields -1, which no list index can equal.
 */
package cn.cyvoza.stockalert.bean

data class ArticleDeleteBean(val position:Int= -1)
