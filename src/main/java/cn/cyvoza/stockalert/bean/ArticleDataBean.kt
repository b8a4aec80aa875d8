/*
 * Wraps one nullable ArticleDetailBean in a mutable item property without default.
 */
package cn.cyvoza.stockalert.bean

data class ArticleDataBean(
    var item: ArticleDetailBean?
)
