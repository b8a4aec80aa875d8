/*
 * Groups one stock's industry, effect and price-change fields, all held as strings.
 */
package cn.cyvoza.stockalert.bean

/**
 * Only stockName may be null or omitted; it defaults to an empty string.
 */
data class NewEffectBean(val industryGroup:String,
                         val effect:String,
                         val stockName:String?="",
                         val upDownRate:String,
                         val curPrice:String,
                         val upDownNum:String,
                         val eCode:String)
