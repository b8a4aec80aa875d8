/*
 * Holds six string fields for one theme entry; equality compares all six.
 */
package cn.cyvoza.stockalert.bean

data class NewThemeZijinBean(
        val curPrice: String,
        val eCode: String,
        val fundAmount: String,
        val themeName: String,
        val transactionRate: String,
        val upDownRate: String
)
