/*
 * Mutable currency row holding a color code, names, 24-hour change and a standard flag; per its
 * comment, color 1 means red.
 */
package cn.cyvoza.stockalert.bean

class Currency(    var color: Int,     // 1 红
                   var chinese: String,   //新兴货币
                   var english: String,   //投资币种
                   var zhangFu: Float,     //24小时涨幅
                   var standard: Boolean  //是否设置为标准
)
