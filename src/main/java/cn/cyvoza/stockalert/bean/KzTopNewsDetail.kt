/*
 * Wraps a single TopNewsDetail in one mutable item property.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.TopNewsDetail

data class KzTopNewsDetail(var item: TopNewsDetail)
