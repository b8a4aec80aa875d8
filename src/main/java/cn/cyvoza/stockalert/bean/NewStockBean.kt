/*
 * Groups six result lists by category, with stocktheme and items sharing the Stocktheme type.
 */
package cn.cyvoza.stockalert.bean

/**
 * Every list is non-null and has no default, so all six must be supplied.
 */
data class NewStockBean(var stocktheme: List<Stocktheme>,
                        var items: List<Stocktheme>,
                        var kuaixun: List<Kuaixun>,
                        var xinwen: List<XinWen>,
                        var tiezi: List<Tiezi>,
                        var yonghu: List<Yonghu>)
