/*
 * Callback contract with two hooks, one to reload and one to load more.
 */
package cn.cyvoza.stockalert.base

interface SGRefreshListener {
    fun doRefresh()
    fun doLoadMore()
}
