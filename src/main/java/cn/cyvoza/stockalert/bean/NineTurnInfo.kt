/*
 * Holds one integer status, which is zero when none is given.
 */
package cn.cyvoza.stockalert.bean

data class NineTurnInfo(val status: Int = 0)
