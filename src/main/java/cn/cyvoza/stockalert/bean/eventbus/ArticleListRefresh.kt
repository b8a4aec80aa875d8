/*
 * Mutable payload holding the reason for an article list refresh and the publisher's user id.
 */
package cn.cyvoza.stockalert.bean.eventbus

/**
 * 资讯列表要刷新
 */
class ArticleListRefresh {
    // 刷新请求
    var focus: Int? = null
    // true-因关注某作者或栏目刷新，false-因发文刷新
    var isFocusRefresh = false
    var publishUserId: String? = null
}
