/*
 * Wraps a message string together with a list of TopNews items.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.TopNews

data class KzTopNews(var message: String, var items: List<TopNews>)
