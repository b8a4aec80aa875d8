/*
 * Holds a list of NegativeNewsInfo items alongside an Int has_next value.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo

data class NegativeInfo(
        var has_next:Int,
        var items:List<NegativeNewsInfo>)
