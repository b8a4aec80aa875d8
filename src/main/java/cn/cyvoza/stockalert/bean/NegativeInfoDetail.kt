/*
 * Wraps a single NegativeNewsInfo in one reassignable item property.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo

data class NegativeInfoDetail(var item: NegativeNewsInfo)
