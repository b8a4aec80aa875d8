/*
 * Mutable item pairing a name and resId with a flag for whether the divider shows.
 */
package cn.cyvoza.stockalert.bean

data class DoubleModeBean(var name: String,var resId: Int,var isShowDevider: Boolean) {
}
